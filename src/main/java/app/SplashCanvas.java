/*
 * Shows the logo and a progress bar while the app starts, then hands over to the main menu. The
 * constructor loads all images, builds the menu and starts a timer. Each paint advances frame by
 * one, so the logo stays for four paints and the fifth cancels the timer and calls menu.showMenu.
 */
package app;

public final class SplashCanvas extends javax.microedition.lcdui.Canvas
{
	private MainMenuCanvas menu;
	private javax.microedition.lcdui.Image logo;
	private java.util.Timer timer;
	public StartMidlet starter;
	private int frame = 0;
	private int splashFrames = 4;

	public SplashCanvas(StartMidlet midlet)
	{
		starter = midlet;
		setFullScreenMode(true);
		
		new ImageLoader();
		
		try
		{
			logo = javax.microedition.lcdui.Image.createImage("/logo.png");
		}
		catch (java.io.IOException e)
		{
			e.printStackTrace();
		}

		menu = new MainMenuCanvas(this);
		
		if (timer == null)
		{
			timer = new java.util.Timer();
			timer.schedule(new SplashTask(this), 100, 1000);
		}
	}

	public final void paint(javax.microedition.lcdui.Graphics g)
	{
		g.setColor(0xffffff); //white
		g.fillRect(0, 0, getWidth(), getHeight()); 
		
		if (this.frame >= 0 && this.frame < splashFrames)
			g.drawImage(logo, getWidth()/2, getHeight()/2, javax.microedition.lcdui.Graphics.HCENTER|javax.microedition.lcdui.Graphics.VCENTER);
		else
		{
			if (timer != null)
			{
				timer.cancel();
				timer = null;
			}
			
			menu.showMenu();
		}
		
		int width = getWidth() - 40;
		int inc = width / splashFrames;
		g.setColor(0x3090c7); //blue
	
		g.drawRect(20, getHeight()-20, width, 15);
		
		g.setColor(0xcc9900);// yellow
		
		// The fill grows by inc each frame: on a 240-wide screen, width is 200 and inc is 50, so
		// frame 2 fills 100 pixels.
		g.fillRect(21, getHeight()-19, (inc*frame), 14);
		
		frame++;
	}

	public final void keyPressed(int keyCode) {}
}
