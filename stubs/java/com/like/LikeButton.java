// Stand-in for LikeButton (com.like, not served here): a plain view that the layout can hold.
package com.like;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class LikeButton extends View {
    public LikeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
