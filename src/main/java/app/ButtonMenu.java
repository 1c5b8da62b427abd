/*
 * Draws a vertical column of image buttons with centred labels under an optional title bar, and
 * highlights the button under the last recorded pointer position. setup must run before paint: it
 * stores the labels and images, sets the row pitch, picks a start row that centres the list, and
 * parks the pointer off-screen. The pointer setters only record coordinates. paint runs the hit
 * test and writes the hit row, or -1, to the public selected field.
 */
package app;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ButtonMenu {

    public ButtonMenu()
    {
        startY = 0;
        bottom = 0;
        left = 0;
        rowHeight = 0;
        title = "";
    }

    public final void setup(String title, String items[], Image selectedImg, Image normalImg, int x, int width, int y, int height)
    {
        labels = items;
        this.title = title;
        selectedImage = selectedImg;
        normalImage = normalImg;
        startY = 0;
        bottom = height;
        left = 0;
        // Rows sit 3 px apart, so a 40 px high image gives a row height of 43.
        rowHeight = selectedImage.getHeight() + 3;
        int centredY;
        // Centres the list in the area. With height 200, 4 labels and row height 43, this gives
        // 100 - 2*43 = 14, so rows start at 14. When the list is taller than the area the result
        // is negative, and rows start at 0.
        if((centredY = (bottom - startY) / 2 - labels.length / 2 * rowHeight) >= startY)
            startY = centredY;
        // An odd count is shifted up by one row, because the integer halving of the length drops
        // the middle row; there must be a row above the list for it.
        if(items.length % 2 != 0 && startY >= rowHeight)
            startY -= rowHeight;
        buttonWidth = width;
        // No row is selected yet. A pointerY of -50 lies above startY, which is never negative, so
        // the hit test fails for every row until a pointer position arrives.
        selected = -1;
        pointerX = -50;
        pointerY = -50;
    }

    
    public final void paint(Graphics g)
    {
        if(title.length() > 0)
        {
            g.setFont(AppConfig.boldFont);
            g.setColor(9979675);
            g.fillRect(0, 0, buttonWidth, AppConfig.boldFont2.getHeight() + 2);
            g.setColor(255, 255, 255);
            g.setFont(AppConfig.boldFont2);
            g.setColor(0);
            g.drawString(title, buttonWidth / 2 - AppConfig.boldFont2.stringWidth(title) / 2, 0, Graphics.TOP | Graphics.LEFT);
            g.setFont(AppConfig.plainFont);
        }
        // Clips drawing to the rows region, so rows that run past bottom are cut off; the clip
        // stays set after paint returns.
        g.setClip(left, startY, buttonWidth, bottom - startY);
        selected = -1;
        // Row i starts at startY + rowHeight*i. It is hit when the pointer lies strictly inside
        // the selected image's rectangle centred on (left + buttonWidth)/2. Since rowHeight
        // exceeds the image height, at most one row matches.
        for(int i = 0; i < labels.length; i++)
            if(pointerX > (left + buttonWidth) / 2 - selectedImage.getWidth() / 2 && pointerX < (left + buttonWidth) / 2 - selectedImage.getWidth() / 2 + selectedImage.getWidth() && pointerY > startY + rowHeight * i && pointerY < startY + rowHeight * i + selectedImage.getHeight())
            {
                selected = i;
                g.drawImage(selectedImage, (left + buttonWidth) / 2 - selectedImage.getWidth() / 2, startY + rowHeight * i, Graphics.TOP | Graphics.LEFT);
                g.setColor(0);
                g.setFont(AppConfig.boldFont2);
                g.drawString(labels[i], (left + buttonWidth) / 2 - AppConfig.boldFont2.stringWidth(labels[i]) / 2, startY + rowHeight * i + (selectedImage.getHeight() / 2 - AppConfig.boldFont2.getHeight() / 2), Graphics.TOP | Graphics.LEFT);
            } else
            {
                g.drawImage(normalImage, (left + buttonWidth) / 2 - selectedImage.getWidth() / 2, startY + rowHeight * i, Graphics.TOP | Graphics.LEFT);
                g.setFont(AppConfig.plainFont2);
                g.setColor(0);
                g.drawString(labels[i], (left + buttonWidth) / 2 - AppConfig.plainFont2.stringWidth(labels[i]) / 2, startY + rowHeight * i + (selectedImage.getHeight() / 2 - AppConfig.plainFont2.getHeight() / 2), Graphics.TOP | Graphics.LEFT);
            }
    }

    public final void setPointer(int x, int y)
    {
        pointerX = x;
        pointerY = y;
    }

    public final void updatePointer(int x, int y)
    {
        pointerX = x;
        pointerY = y;
    }

    public int selected;
    private int pointerX;
    private int pointerY;
    private String labels[];
    private Image selectedImage;
    private Image normalImage;
    private int startY;
    private int bottom;
    private int buttonWidth;
    private int left;
    private int rowHeight;
    private String title;
}
