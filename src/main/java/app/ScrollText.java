/*
 * Word-wraps a text to a fixed width once, at construction, and draws it in a clipped viewport
 * with a proportional scroll bar on the right. handleKey moves the offset in 25 px steps through
 * scroll, which clamps it and updates the bar position. paint draws the lines shifted up by that
 * offset. scrollY and scrollOffset are static, so all instances share one scroll position, and
 * each construction resets it to 0.
 */
package app;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

final class ScrollText
{

    public ScrollText(String text, int width, int height)
    {
        barWidth = 4;
        barHeight = 0;
        
        inset = 1;
        lineGap = 2;
        contentHeight = 0;
        lines = null;
        this.width = width;
        this.height = height;
        font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        padding = 0;
        spare = 0;
        // The text column is 5 px narrower than the component, and the bar is drawn just right of
        // it.
        textWidth = width - 5;
        viewHeight = height - (font.getHeight() << 1) ;
        try
        {
            lines = wrapText(text, font, textWidth);
            contentHeight = lines.length * (lineGap + font.getHeight());
            // Bar length is view squared over content, capped at the view: a 200 px view over 400
            // px of content gives 100, and content shorter than the view fills the whole track.
            // Any exception in this block is only printed.
            barHeight = Math.min(viewHeight, (viewHeight * viewHeight) / contentHeight);
            scrollY = 0;
            scrollOffset = 0;
        } catch(Exception ex)
        {
            System.out.println("Exception in SetText = " + ex);
        }
    }

    private void scroll(int delta)
    {
        // Clamps the offset to 0 .. max(0, content - view): with content 400 and view 200, an
        // offset of 190 plus 25 becomes 200.
        scrollOffset += delta;
        if(scrollOffset < 0)
            scrollOffset = 0;
        else
            if(scrollOffset > contentHeight - viewHeight)
                scrollOffset = Math.max(0, contentHeight - viewHeight);
        // Maps the content offset to the bar position: offset 100 of 400 in a 200 px view puts the
        // bar at 50. Empty text has no content height, and its bar stays at 0.
        scrollY = contentHeight > 0 ? (viewHeight * scrollOffset) / contentHeight : 0;
    }

    /**
     * Packs words greedily, splitting on single spaces. A word joins the current line unless the
     * line is non-empty and the width plus a space exceeds maxWidth; then the line is emitted and
     * the word starts a new one. With maxWidth 50, space 5 and three 20 px words: 20 fits, 45
     * fits, 70 does not, so the result is two lines.
     */
    private static String[] wrapText(String text, Font font, int maxWidth)
    {
        Vector lines = new Vector();
        StringBuffer line = new StringBuffer();
        int wordEnd = 0;
        // wordEnd is the end of the current word, or the end of the string when no space remains.
        if((wordEnd = text.indexOf(' ')) == -1)
            wordEnd = text.length();
        int lineWidth = 0;
        int spaceWidth = font.stringWidth(" ");
        do
        {
            if(wordEnd == -1)
                break;
            String word = text.substring(0, wordEnd);
            int wordWidth = font.stringWidth(word);
            // a ">" token forces a line break
            if(word.equals(">"))
            {
                // For the word ">", wordEnd is 1, so word becomes empty. After the += 3, the next
                // cut drops the marker, its space and the three characters after it.
                word = text.substring(1, wordEnd);
                lineWidth = 0;
                wordEnd += 3;
                lines.addElement(line.toString());
                line.delete(0, line.length());
                line.setLength(0);
            }
            lineWidth += wordWidth;
            if(line.length() > 0)
                lineWidth += spaceWidth;
            if(line.length() > 0 && lineWidth > maxWidth)
            {
                lines.addElement(line.toString());
                line.setLength(0);
                line.append(word);
                lineWidth = wordWidth;
            } else
            {
                if(line.length() > 0)
                    line.append(' ');
                line.append(word);
            }
            if(wordEnd == text.length())
                break;
            text = text.substring(wordEnd + 1);
            if((wordEnd = text.indexOf(' ')) == -1)
                wordEnd = text.length();
        } while(true);
        // Flushes the last line; empty text yields no lines.
        if(line.length() > 0)
            lines.addElement(line.toString());
        String result[] = new String[lines.size()];
        lines.copyInto(result);
        return result;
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
        g.setClip(0, 0, textWidth + 5, viewHeight);
        if(lines != null)
        {
            // Line i is drawn at i*(fontHeight + 2) - scrollOffset, and the clip hides lines
            // outside the view.
            for(int i = 0; i < lines.length; i++)
                g.drawString(lines[i], 0, i * (font.getHeight() + lineGap) - scrollOffset, Graphics.TOP | Graphics.LEFT);

        }
        g.setClip(0, 0, width, height);
        g.setColor(3182791);
        g.fillRect(textWidth + 5, scrollY, barWidth, barHeight);
        g.translate(-(padding + inset + spare), -(padding + inset + spare));
    }

    protected final void handleKey(int keyCode)
    {
        switch(keyCode)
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
