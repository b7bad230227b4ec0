/*
 * A TextView that draws its text in the font from the app asset fonts/proximanova_heading.otf.
 * Each constructor calls init unless the view is shown in a layout editor preview, so the asset is
 * only read at run time. The Typeface is built once and reused by every later instance.
 */
package com.dralera.fonts;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class Textview_Proximanova_Heading extends TextView
{
    public Textview_Proximanova_Heading(Context context, AttributeSet attrs,
                                int defStyle)
    {
        super(context, attrs, defStyle);
        if (!isInEditMode())
        {
            init();
        }
    }

    public Textview_Proximanova_Heading(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        if (!isInEditMode())
        {
            init();
        }
    }

    public Textview_Proximanova_Heading(Context context)
    {
        super(context);
        if (!isInEditMode())
        {
            init();
        }
    }


    /**
     * Static, so all instances share it; the first init fills it and it is never reset.
     */
    private static Typeface typeface;

    public void init()
    {
        if (typeface == null)
        {
            typeface = Typeface.createFromAsset(getContext().getAssets(),
                    "fonts/proximanova_heading.otf");
        }

        setTypeface(typeface);
    }


}
