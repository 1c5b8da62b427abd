package app;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Word-wrapped text panel with a proportional scroll bar, scrolled by key codes -1 and -2.
 */
final class ScrollText
{

    public ScrollText(String s, int i, int j)
    {
        barWidth = 4;
        barHeight = 0;
        
        padding = 1;
        inset = 1;
        lineGap = 2;
        width = 0;
        height = 0;
        textWidth = 0;
        viewHeight = 0;
        contentHeight = 0;
        spare = 0;
        lines = null;
        width = i;
        height = j;
        font = Font.getFont(32, 0, 8);
        padding = 0;
        spare = 0;
        textWidth = width - 5;
        // The visible text area is the height minus two font lines.
        viewHeight = height - (font.getHeight() << 1) ;
        try
        {
            lines = wrapText(s, font, textWidth);
            contentHeight = lines.length * (lineGap + font.getHeight());
            // The bar shrinks as content grows: a 200 px view over 400 px of content gives a 100
            // px bar, capped at the view height. Empty text gives zero content height and a divide
            // error that the catch swallows.
            barHeight = Math.min(viewHeight, (viewHeight * viewHeight) / contentHeight);
            scrollY = 0;
            scrollOffset = 0;
        } catch(Exception ex)
        {
            System.out.println((new StringBuffer("Exception in SetText = ")).append(ex).toString());
        }
    }

    private void scroll(int i)
    {
        scrollOffset += i;
        // Keeps the offset between 0 and the last full page; when content is shorter than the view
        // it stays 0.
        if(scrollOffset < 0)
            scrollOffset = 0;
        else
            if(scrollOffset > contentHeight - viewHeight)
                scrollOffset = Math.max(0, contentHeight - viewHeight);
        // Maps the content offset to the bar position: offset 100 of 400 in a 200 px view puts the
        // bar at 50. Empty text has no content height, and its bar stays at 0.
        scrollY = contentHeight > 0 ? (viewHeight * scrollOffset) / contentHeight : 0;
    }

    private static String[] wrapText(String s, Font font, int i)
    {
        Vector vector = new Vector();
        StringBuffer stringbuffer = new StringBuffer();
        int j = 0;
        // j is the end of the current word, or the end of the string when no space remains.
        if((j = s.indexOf(' ')) == -1)
            j = s.length();
        int k = 0;
        int l = font.stringWidth(" ");
        do
        {
            if(j == -1)
                break;
            String s1 = s.substring(0, j);
            int i1 = font.stringWidth(s1);
            // a ">" token forces a line break
            if(s1.equals(">"))
            {
                s1 = s.substring(1, j);
                k = 0;
                // Skips past the marker and the following characters before the next word is cut.
                j += 3;
                vector.addElement(stringbuffer.toString());
                stringbuffer.delete(0, stringbuffer.length());
                stringbuffer.setLength(0);
            }
            k += i1;
            if(stringbuffer.length() > 0)
                k += l;
            // Breaks before a word that would push the line past the width; a word wider than the
            // width alone still gets its own line.
            if(stringbuffer.length() > 0 && k > i)
            {
                vector.addElement(stringbuffer.toString());
                stringbuffer.setLength(0);
                stringbuffer.append(s1);
                k = i1;
            } else
            {
                if(stringbuffer.length() > 0)
                    stringbuffer.append(' ');
                stringbuffer.append(s1);
            }
            // Stops once the last word has been consumed; otherwise the rest after the space
            // becomes the new input.
            if(j == s.length())
                break;
            s = s.substring(j + 1);
            if((j = s.indexOf(' ')) == -1)
                j = s.length();
        } while(true);
        if(stringbuffer.length() > 0)
            vector.addElement(stringbuffer.toString());
        String s2[] = new String[vector.size()];
        vector.copyInto(s2);
        return s2;
    }

    public final void paint(Graphics g)
    {
        g.setColor(13408512);
        g.fillRect(0, 0, width, height);
        g.setColor(0);
        g.fillRect(padding, padding, width - 2 * padding, height - 2 * padding);
        g.setColor(255, 255, 255);
        g.setFont(font);
        g.translate(padding + inset + spare, padding + inset + spare);
        // Clips to the text area so scrolled lines don't draw over the bar or the frame.
        g.setClip(0, 0, textWidth + 5, viewHeight);
        if(lines != null)
        {
            for(int i = 0; i < lines.length; i++)
                g.drawString(lines[i], 0, i * (font.getHeight() + lineGap) - scrollOffset, 20);

        }
        g.setClip(0, 0, width, height);
        g.setColor(3182791);
        g.fillRect(textWidth + 5, scrollY, barWidth, barHeight);
        g.translate(-(padding + inset + spare), -(padding + inset + spare));
    }

    protected final void handleKey(int i)
    {
        switch(i)
        {
        case -1:
            scroll(-25);
            return;

        case -2:
            scroll(25);
            break;
        }
    }

    private int barWidth;
    private int barHeight;
    private String lines[];
    public static int scrollY = 0;
    private int padding;
    private Font font;
    private int inset;
    private int lineGap;
    private int width;
    private int height;
    private int textWidth;
    private int viewHeight;
    public static int scrollOffset = 0;
    private int contentHeight;
    private int spare;
}
