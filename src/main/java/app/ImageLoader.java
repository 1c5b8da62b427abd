/*
 * Loads every image the app draws into static fields, so one construction fills them for all
 * screens. Loading runs in a fixed order inside one try block. If any createImage call fails, the
 * exception is printed and every image after it stays null, and later drawing code would meet
 * those nulls. The ball and crack-ball arrays are sized by Ball.typeCount, so a file must exist
 * for each type index.
 */
package app;

public final class ImageLoader
{
	// Storage for the other image used for the application
	protected static javax.microedition.lcdui.Image menuBar1;
	protected static javax.microedition.lcdui.Image menuBar;
	protected static javax.microedition.lcdui.Image background;
	
	protected static javax.microedition.lcdui.Image button1;
	protected static javax.microedition.lcdui.Image button2;
	protected static javax.microedition.lcdui.Image button3;
	
	protected static javax.microedition.lcdui.Image transparent;
	
	protected static javax.microedition.lcdui.Image bottomBar;

	
	protected static javax.microedition.lcdui.Image[] ballImages;
	protected static javax.microedition.lcdui.Image[] crackBallImages;
	protected static javax.microedition.lcdui.Image[] animationImages;

	protected static javax.microedition.lcdui.Image levelCleared;

	protected static javax.microedition.lcdui.Image stageFailed;
	
	protected static javax.microedition.lcdui.Image gameBackground;

	
	/**
	 * Used for its side effect of filling the static fields; each construction reloads all of
	 * them.
	 */
	protected ImageLoader()
	{
		try
        {
	        System.out.println("Testing ...");
       
	        gameBackground=javax.microedition.lcdui.Image.createImage("/gameBackground.png");
		    menuBar1=javax.microedition.lcdui.Image.createImage("/menubar1.png");
	        menuBar=javax.microedition.lcdui.Image.createImage("/menubar.png");
		    background=javax.microedition.lcdui.Image.createImage("/background.png");
	        
		    button1=javax.microedition.lcdui.Image.createImage("/button1.png");
	        button2=javax.microedition.lcdui.Image.createImage("/button2.png");
	        button3=javax.microedition.lcdui.Image.createImage("/button3.png");
	        
	        bottomBar=javax.microedition.lcdui.Image.createImage("/Lskrsk.png");
	        transparent=javax.microedition.lcdui.Image.createImage("/trans.png");
	        
	        // Image Loading for Level Cleared and Stage Failed
	        
	        stageFailed=javax.microedition.lcdui.Image.createImage("/stagefailed.png");
	        levelCleared=javax.microedition.lcdui.Image.createImage("/levelcleared.png");
	        javax.microedition.lcdui.Image.createImage("/gamecomplete.png");
	        
	        System.out.println("Testing 000");

	        System.out.println("Testing 111");
	        
	        animationImages = new javax.microedition.lcdui.Image[10];

         // The ten animation frames come from files numbered 1 to 10, so the loop starts at 1 and
         // stores each image at i - 1.
         for(int i=1; i <= animationImages.length;i++)
         {
            animationImages[i-1] = javax.microedition.lcdui.Image.createImage("/animation/"+i+".png");
         }
        
	        
         //Image Loader of Ball and Crack Ball
         
	        crackBallImages = new javax.microedition.lcdui.Image[Ball.typeCount];
	        // Both arrays hold one image per ball type, read from files named 0 to Ball.typeCount
	        // - 1, so raising typeCount needs matching files.
	        ballImages = new javax.microedition.lcdui.Image[Ball.typeCount];
	        
	        //Image loading for Balls
	        
	        for(int i= 0;i < ballImages.length;i++)
	        {
	              ballImages[i] = javax.microedition.lcdui.Image.createImage("/Balls/"+i+".png");
	        }
	        
	        System.out.println("Testing 222");
	        
	        //Image loading for the CrackBalls
	               
	        for(int i= 0;i < crackBallImages.length;i++)
	        {
	          crackBallImages[i] = javax.microedition.lcdui.Image.createImage("/CrackBalls/"+i+".png");
	        }
	        
        }
        catch (java.io.IOException ae)
        {
	        ae.printStackTrace(); 	   
        }
		
        catch (Exception ae)
        {
	        ae.printStackTrace(); 	   
        }
	}
}
