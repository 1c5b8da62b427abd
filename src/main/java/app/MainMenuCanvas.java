/*
 * Draws the main menu and turns taps and key presses into screen changes. The constructor builds
 * the score, help and game screens once, and handleCommand swaps them in through
 * splash.starter.setScreen. The menu has two levels that share one ButtonMenu, the top menu and
 * the ball-set list, told apart by ballSetVisible; showMenu returns to the top level. Ads are
 * drawn in a top band and a bottom band, and an ad opens only when a release lands in the same
 * band that was pressed. While the menu is shown, a timer repaints it once a second and from time
 * to time asks for fresh ads.
 */
package app;

import unnamed.AdController;

public final class MainMenuCanvas extends javax.microedition.lcdui.Canvas
{
	private GameCanvas engine;
	private ScoreCanvas scoreCanvas;
	private HelpCanvas helpCanvas;
	private boolean unsupportedMode = false;
	private boolean ballSetVisible = false;
	public static int ballSet = 0;
	public ButtonMenu buttonMenu;
	public ScoreStore scoreStore;
	public SplashCanvas splash;
	private java.util.Timer timer;
	private int tickCount = 0;
	
	/**
	 * All the screens are built here once and reused; the GameCanvas is built last, after the
	 * stores and the other screens.
	 */
	public MainMenuCanvas(SplashCanvas splash)
	{
		this.splash = splash;
		this.setFullScreenMode(true);
		
		this.scoreStore = new ScoreStore(this);
		this.buttonMenu = new ButtonMenu();
		this.helpCanvas = new HelpCanvas(this);
		this.scoreCanvas = new ScoreCanvas(this);
		this.engine = new GameCanvas(this);
	}

	/**
	 * Stops the score and game timers, rebuilds the top-level entries, clears any half-finished ad
	 * press, then shows this canvas.
	 */
	public final void showMenu()
	{
		scoreCanvas.stopTimer();
		engine.stopTimer();
		
		buttonMenu.setup("Diamonds Stack", AppConfig.menuItems, ImageLoader.menuBar1, ImageLoader.menuBar, 0,
		                getWidth(), 0, getHeight());

		ballSetVisible = false;
		AdController.setTopPressed(false);
        AdController.setBottomPressed(false);
		scoreCanvas.stopTimer();

		splash.starter.setScreen(this);
	}

	protected final void paint(javax.microedition.lcdui.Graphics lcdg)
	{
		// unsupportedMode is set only by sizeChanged.
		if (!this.unsupportedMode)
		{
			lcdg.setColor(0xffffff); //white
			lcdg.fillRect(0, 0, getWidth(), getHeight());

			lcdg.drawImage(ImageLoader.background, getWidth()/2, getHeight()/2, javax.microedition.lcdui.Graphics.HCENTER|javax.microedition.lcdui.Graphics.VCENTER);

			this.buttonMenu.paint(lcdg);
			
			// Resets the clip to the full screen so the ads draw in full, whatever clip the menu
			// painting left set.
			lcdg.setClip(0, 0, this.getWidth(), this.getHeight());
			
			// Ad Controller Call
            if (!ballSetVisible)
            {
            	// The ads keep 2 pixels at the top. When the ball sets are shown, the bottom ad is
            	// also raised by the height of the bottom bar so it stays clear of the "Back" bar.
            	AdController.setArea(getWidth(), this.getHeight(),2,this.getHeight()-2);
                AdController.setBackground(9979675);
            	AdController.paintTop(lcdg);
            	AdController.paintBottom(lcdg);
            }
            
            else if (ballSetVisible)
            {
            	AdController.setArea(getWidth(), this.getHeight(),2,this.getHeight()-2-ImageLoader.bottomBar.getHeight());
                AdController.setBackground(9979675);
            	AdController.paintTop(lcdg);
            	AdController.paintBottom(lcdg);
            	
            String left="Back";
            String right="";
        	
            // right is always empty and left is "Back", so this block runs every time the ball
            // sets are shown.
            if (right.length() > 1 || left.length() > 1)
            {
            	lcdg.setColor(9979675); //brown
                 // The bar image is drawn twice, once ending at the screen centre and once
                 // starting there, so it spans both halves.
                 lcdg.drawImage(ImageLoader.bottomBar, this.getWidth()/2, this.getHeight(), javax.microedition.lcdui.Graphics.RIGHT|javax.microedition.lcdui.Graphics.BOTTOM);
                 lcdg.drawImage(ImageLoader.bottomBar, this.getWidth()/2, this.getHeight(), javax.microedition.lcdui.Graphics.LEFT|javax.microedition.lcdui.Graphics.BOTTOM);
                lcdg.setColor(0);
                lcdg.setFont(AppConfig.boldFont);
                if (right.length() > 1)
                     lcdg.drawString(right, ImageLoader.bottomBar.getWidth()/2 - AppConfig.boldFont.stringWidth(right)/2, this.getHeight()-(ImageLoader.bottomBar.getHeight()/2+AppConfig.boldFont.getHeight()/2), javax.microedition.lcdui.Graphics.TOP|javax.microedition.lcdui.Graphics.LEFT);
                // Centres "Back" in the right half: on a 240-wide screen with a 120-wide bar and
                // 30-wide text, x = 120 + 60 - 15 = 165.
                if (left.length() > 1)
                     lcdg.drawString(left, this.getWidth()/2+(ImageLoader.bottomBar.getWidth()/2 - AppConfig.boldFont.stringWidth(left)/2), this.getHeight()-(ImageLoader.bottomBar.getHeight()/2+AppConfig.boldFont.getHeight()/2), javax.microedition.lcdui.Graphics.TOP|javax.microedition.lcdui.Graphics.LEFT);
                lcdg.setFont(AppConfig.plainFont);
            }
            }
			 // End of Ad Controller Call
			
            
            lcdg.setClip(0, 0, this.getWidth(), this.getHeight());

		}
		else
		{
			lcdg.setFont(AppConfig.boldFont);
			lcdg.setColor(0x000000); //black
			lcdg.fillRect(0, 0, this.getWidth(), this.getHeight());
			
			lcdg.setColor(0xffffff); //white
			lcdg.drawString("Not supported in this mode", getWidth() / 2, getHeight() / 2 - AppConfig.boldFont.getHeight(), javax.microedition.lcdui.Graphics.TOP|javax.microedition.lcdui.Graphics.HCENTER);
			
			lcdg.drawString("Please turn into Normal mode", getWidth() / 2, getHeight() / 2, javax.microedition.lcdui.Graphics.TOP|javax.microedition.lcdui.Graphics.HCENTER);
		}
	}

	protected final void sizeChanged(int w, int h)
	{
		// The mode counts as unsupported only when both sizes differ. For example, 320 by 240 is
		// unsupported, while 240 by 400 is accepted because the width matches.
		if (w != 240 && h != 320)
			this.unsupportedMode = true;
		else
			this.unsupportedMode = false;
	}

	/**
	 * When ballSetVisible is set, commands 0 to 2 start the game at the chosen ball set. Otherwise
	 * the command is a top-level menu entry from 0 to 6.
	 */
	private void handleCommand(int command)
	{
		if (ballSetVisible)
		{
			ballSet = command;
			
			if (command == 0 || command == 1 || command == 2){
				
				
				// Callers pass buttonMenu.selected, so this gives the same value as the assignment
				// above.
				ballSet = buttonMenu.selected;
				// The game is reset before its timer starts, and the score timer is stopped so
				// only one screen ticks. The sound is loaded only when it is enabled, and the game
				// screen is shown last.
				engine.resetGame();
				
				scoreCanvas.stopTimer();
				
				engine.startTimer();
				
				if (SettingsStore.soundOn)
					engine.soundPlayer.load();

				splash.starter.setScreen(engine);
			}
		}
		else
		{
			if (command == 0)
			{
				ballSetVisible = true;

				buttonMenu.setup("Diamonds Stack",AppConfig.ballSetOptions, ImageLoader.menuBar1, ImageLoader.menuBar, 0,
				                getWidth(), 0, getHeight());
			}
			else
				if (command == 1)
				{
					// Scores are loaded before the score screen's timer starts and before the
					// screen is shown, with its title index back at 0.
					scoreStore.loadScores();

					scoreCanvas.startTimer();
					ScoreCanvas.loading = false;

					scoreCanvas.titleIndex = 0;

					splash.starter.setScreen(scoreCanvas);
				}
				else
					if (command == 2)
					{
						try
						{
							// A failure to open the page is printed and the menu stays on screen.
							splash.starter.openUrl(AppConfig.siteUrl);
						}
						catch (Exception e)
						{
							e.printStackTrace();
						}
					}
					else
						if (command == 3)
						{
							try
							{
								splash.starter.openUrl("http://www.store.ovi.com/content/329482");
							}
							catch (Exception e)
							{
								e.printStackTrace();
							}

						}
						else
							if (command == 4)
							{
								// The shared scroll state is set back to 0 so the help screen does
								// not keep the previous text's scroll position.
								ScrollText.scrollY = 0;
								ScrollText.scrollOffset = 0;
								helpCanvas.setHelpText(" >     Diamonds Stack >     Licence Version 3.0.0 >     Powered by Northwind Studio >      >     Email: info@northwind.example >     Support: support@northwind.example >     Sales: sales@northwind.example >      >     Copyright(c)2010-2013 >     All Rights Reserved >     www.northwind.example >      >      >        ");
								splash.starter.setScreen(helpCanvas);
							}
							else
								if (command == 5)
								{
									ScrollText.scrollY = 0;
									ScrollText.scrollOffset = 0;
									helpCanvas.setHelpText(" >      Just stack the falling diamonds strategically to make groups of three or more diamonds of the same kind (vertically or horizontally or diagonally) to explode. Try to make chain explosions to get more points and submit your score online to show your capability to the world. >      >      Controls: >      -Tap on the falling diamond to change shape. >      -Tap on the direction image to move down, left or right. >      >      >     ");
									splash.starter.setScreen(helpCanvas);
								}
								else
									if (command == 6)
									{
										// Asks the midlet to end the app without a chance to
										// refuse.
										splash.starter.destroyApp(true);
									}
		}
	}

	protected final void pointerPressed(int x, int y)
	{
		// The press goes to the menu first; the lines below then only record which ad band, if
		// any, was pressed.
		this.buttonMenu.setPointer(x, y);
		//Ad Controller Logic
		
		if (!ballSetVisible)
		{
		// Ad Controller Logic
		if (y > 0 && y < AdController.getTopHeight())
		{
		    // A press in the top band marks it only if a top ad exists; with no top ad, both flags
		    // are left as they were.
		    if (AdController.hasTopAd())
		    {
		    	AdController.setTopPressed(true);
				AdController.setBottomPressed(false);
		    }
		     
		 }
		else if (y > this.getHeight()-AdController.getBottomHeight() && y < this.getHeight())
		    {
		   	   if (AdController.hasBottomAd())
		    	{
		    	 	AdController.setBottomPressed(true);
					AdController.setTopPressed(false);
				}
		   	   else
		    		{
		    			// A press in the bottom band with no ad clears both flags, unlike a press
		    			// in the top band.
		    			AdController.setBottomPressed(false);
						AdController.setTopPressed(false);
		    		}
		    }
		}// End Of Ad Controller Logic
		
		//Ad Controller Logic
		 if (ballSetVisible)
		    {
			    // With the ball sets shown, the bottom band sits higher by the bottom bar's
			    // height, matching where paint puts the bottom ad.
			    if (y > 0 && y < AdController.getTopHeight())
				{
				    if (AdController.hasTopAd())
				    {
				    	AdController.setTopPressed(true);
						AdController.setBottomPressed(false);
				    }
				     
				 }
				else if (y > this.getHeight()-(AdController.getBottomHeight()+ImageLoader.bottomBar.getHeight()) && y < this.getHeight()-ImageLoader.bottomBar.getHeight())
				    {
				   	   if (AdController.hasBottomAd())
				    	{
				    	 	AdController.setBottomPressed(true);
							AdController.setTopPressed(false);
						}
				   	   else
				    		{
				    			AdController.setBottomPressed(false);
								AdController.setTopPressed(false);
				    		}
				    }
		    }
		//End Of Ad Controller Logic
		
		this.repaint();
	}

	protected final void pointerReleased(int x, int y)
	{
		// Every release outside the Back area reaches handleCommand with the menu's current
		// selection, including releases over an ad band.
		this.buttonMenu.updatePointer(x, y);
		//***Ad Controller logic***
		
		if (!ballSetVisible)
		{
		// Ad Controller Logic
		if (y > 0 && y < AdController.getTopHeight())
		{
		    // The ad opens only if the press also began in this band; the flag is then cleared.
		    if (AdController.topPressed)
		    {
		    	AdController.openTopAd();
			    AdController.setTopPressed(false);
		    }
		     
		 }
		else if (y > this.getHeight()-AdController.getBottomHeight() && y < this.getHeight())
		    {
		   	   if (AdController.bottomPressed)
		    	{
		   		  AdController.openBottomAd();
			      AdController.setBottomPressed(false);
		    	}
		   	     
		    }
		}// End Of Ad Controller Logic
		
		if (ballSetVisible)
		{
		//Ad Controller logic
		 if (y > 0 && y < AdController.getTopHeight())
		{
		    if (AdController.topPressed)
		    {
		    	AdController.openTopAd();
			    AdController.setTopPressed(false);
		    }
		     
		 }
		else if (y > this.getHeight()-(AdController.getBottomHeight()+ImageLoader.bottomBar.getHeight()) && y < this.getHeight()-ImageLoader.bottomBar.getHeight())
		    {
		   	   if (AdController.bottomPressed)
		    	{
		   		  AdController.openBottomAd();
			      AdController.setBottomPressed(false);
		    	}
		    }// End Of Ad Controller Logic
		
		// a tap on the right half of the bottom bar acts as the "Back" key
		if (x > this.getWidth()/2 && x < this.getWidth() && y > this.getHeight()-ImageLoader.bottomBar.getHeight() && y < this.getHeight()) 
	    	this.keyPressed(-7);
       else 
    	this.handleCommand(buttonMenu.selected);
	}

		else
		 this.handleCommand(buttonMenu.selected);
		// Both flags are cleared on every release, so a press that ends outside its band cannot
		// open an ad on a later release.
		AdController.setBottomPressed(false);
		AdController.setTopPressed(false);
		
		this.repaint();
	}

	protected final void keyPressed(int keyCode)
	{
		switch (keyCode)
		{
			// -7 returns to the top menu, but only from the ball-set list; it is also what a tap
			// on the Back bar sends. -6 and -5 run the highlighted entry.
			case -7:
				if (ballSetVisible)
							showMenu();
				break;
			case -6:
			case -5:

				this.handleCommand(buttonMenu.selected);

				break;
		}
		this.repaint();
	}

	protected final void hideNotify()
	{
		if (timer != null)
		{
			// A cancelled java.util.Timer cannot be scheduled again, so it is dropped and
			// showNotify builds a new one.
			timer.cancel();
			timer = null;
		}

		super.hideNotify();
	}

	protected final void showNotify()
	{
		if (timer == null)
		{
			timer = new java.util.Timer();
			// The first tick comes after 500 ms, then one comes every 1000 ms.
			timer.schedule(new RepaintTask(this), 500, 1000);
		}

		super.showNotify();
	}

	public final void onTick()
	{
		tickCount++;
		
		// Ads are requested when the tick count is above 50 and a multiple of 45: first at tick
		// 90, then at 135, 180 and so on. The count is never reset here.
		if (tickCount > 50 && tickCount%45 == 0)
		{
			System.out.println("---In Mainmenu Requesting for updated Ads----");
			AdController.requestAds();
		}
		
		this.repaint();
	}
}
