/*
 * Records where a ball was removed and draws that type's crack sprite from the canvas, offset by
 * half a ball, but only while frame is 0 or below.
 */
package app;

public final class CrackedBall
{
	public int frame = 0;
	private int ballType = 0;
	private int x,y;
	private GameCanvas game;
	public CrackedBall(GameCanvas game,int  type,int x,int y)
	{
		this.game = game;
		this.ballType = type;
		this.x = x;
		this.y = y;
		
	frame = 0;
		
	}
	
	public final void draw(javax.microedition.lcdui.Graphics g)
	{
		if (frame <= 0)
		{
			game.crackSprites[ballType].setRefPixelPosition(x - game.ballWidth / 2, y + game.ballHeight / 2);
			game.crackSprites[ballType].setFrame(frame);
			game.crackSprites[ballType].paint(g);
		}
	}
}
