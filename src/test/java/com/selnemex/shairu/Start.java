/*
 * Harness.start gives the login activity, whose window view is walked once to print its visible
 * texts and then rendered. It is measured and laid out at exactly 480 by 800 pixels, drawn onto a
 * white bitmap and saved as a PNG under target. The native graphics mode is what lets Robolectric
 * paint real pixels into that bitmap.
 */
package com.selnemex.shairu;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The app's start in its host (README): Robolectric runs the splash screen into the login screen, prints what it shows and draws it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    @Test
    public void start() throws Exception {
        LoginActivity login = Harness.start();
        View root = login.getWindow().getDecorView();
        print(root);
        // Measure must come before layout, and layout before draw, or the views keep zero size and
        // draw nothing.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap picture = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        // Without this, areas no view paints stay transparent in the PNG.
        picture.eraseColor(Color.WHITE);
        root.draw(new Canvas(picture));
        try (FileOutputStream out = new FileOutputStream("target/login.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("login screen drawn to target/login.png");
    }

    /**
     * Skips a view that is not visible, along with all its children. EditTexts and Buttons are
     * TextViews, so an empty field prints its hint in brackets: hint Name gives [Name].
     */
    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            CharSequence hint = ((TextView) view).getHint();
            if (text.length() > 0 || hint != null) {
                System.out.println(text.length() > 0 ? text : "[" + hint + "]");
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
