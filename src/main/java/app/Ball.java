/*
 * Holds one ball's type, pixel position and landed flag, and takes its picture from
 * ImageLoader.ballImages, so ImageLoader must have loaded first.
 */
package app;

public final class Ball
{
	protected static int typeCount = 5;
	protected javax.microedition.lcdui.Image image;
	protected int x;
	protected int y;
	protected int type;
	protected boolean landed = false;
	
	public Ball(GameCanvas canvas,int type, int x, int y,boolean crashed)
	{
		this.image = ImageLoader.ballImages[type];
		this.x = x;
		this.y = y;
		this.type = type;
		this.landed = false;
		
		
	}
}
