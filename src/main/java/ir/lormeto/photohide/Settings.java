/*
 * Lets the user pick one of six color themes and hands the choice back to the activity that
 * started it. onCreate binds the views, tints each swatch with a palette's primary color, wires
 * each swatch tap to selectTheme, and finally calls restoreSelection to mark the stored theme.
 * selectedIndex (1 to 6) is the state these paths share. selectTheme sets it once the bounce
 * animation ends, and the share card turns it into a preference string, stores it and finishes
 * with result code 2. The close handler finishes with the same code, so the caller tells the two
 * exits apart by the "selected" extra.
 */
package ir.lormeto.photohide;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.widget.CardView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.akexorcist.localizationactivity.ui.LocalizationActivity;

import ir.lormeto.photohide.animation.ElasticInterpolator;
import ir.lormeto.photohide.theme.ColorTheme;
import ir.lormeto.photohide.utils.AppTheme;

public class Settings extends LocalizationActivity {

    /**
     * The six theme swatches and the six check-mark overlays pair by number: swatch N is marked as
     * chosen by showing selectedNImage.
     */
    ImageView theme1Image, theme2Image, theme3Image, theme4Image, theme5Image,
            theme6Image, selected1Image, selected2Image, selected3Image, selected4Image,
            selected5Image, selected6Image, closeButton;
    CardView cardSetting, shareCard;
    /**
     * One intent serves both exits; each exit puts its "selected" extra on it just before
     * finish(), so the caller receives whichever value was set last.
     */
    Intent resultIntent = new Intent();
    /**
     * Index of the chosen swatch, from 1 to 6. It stays 1 when no stored theme matches, so saving
     * without tapping a swatch stores "Pink".
     */
    int selectedIndex = 1;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView must come before the findViewById calls below, which would otherwise
        // return null and make the tint and color calls fail.
        setContentView(R.layout.activity_settings);
        cardSetting = (CardView) findViewById(R.id.card_setting);
        closeButton = (ImageView) findViewById(R.id.img_close);
        theme1Image = (ImageView) findViewById(R.id.img_theme1);
        shareCard = (CardView) findViewById(R.id.card_share);
        theme2Image = (ImageView) findViewById(R.id.img_theme2);
        theme3Image = (ImageView) findViewById(R.id.img_theme3);
        theme4Image = (ImageView) findViewById(R.id.img_theme4);
        theme5Image = (ImageView) findViewById(R.id.img_theme5);
        theme6Image = (ImageView) findViewById(R.id.img_theme6);
        selected1Image = (ImageView) findViewById(R.id.img_selected1);
        selected2Image = (ImageView) findViewById(R.id.img_selected2);
        selected3Image = (ImageView) findViewById(R.id.img_selected3);
        selected4Image = (ImageView) findViewById(R.id.img_selected4);
        selected5Image = (ImageView) findViewById(R.id.img_selected5);
        selected6Image = (ImageView) findViewById(R.id.img_selected6);

        // Color.parseColor throws IllegalArgumentException for a malformed color string, so each
        // palette getter used in onCreate must return a parseable value such as "#RRGGBB".
        shareCard.setCardBackgroundColor(Color.parseColor(AppTheme.themePalette.getAccentColor()));
        // Each swatch is tinted by position with one palette's primary color: 1 blue, 2 green, 3
        // purple, 4 midnight, 5 teal, 6 orange. selectedTheme is a scratch variable reused for
        // each palette.
        ColorTheme selectedTheme = AppTheme.themePalette.blueTheme();
        Drawable drawableOne = theme1Image.getDrawable();
        DrawableCompat.setTint(drawableOne, Color.parseColor(selectedTheme.getPrimaryColor()));

        selectedTheme = AppTheme.themePalette.greenTheme();
        Drawable drawableTwo = theme2Image.getDrawable();
        DrawableCompat.setTint(drawableTwo, Color.parseColor(selectedTheme.getPrimaryColor()));

        selectedTheme = AppTheme.themePalette.purpleTheme();
        Drawable drawableThree = theme3Image.getDrawable();
        DrawableCompat.setTint(drawableThree, Color.parseColor(selectedTheme.getPrimaryColor()));

        selectedTheme = AppTheme.themePalette.midnightTheme();
        Drawable drawableFour = theme4Image.getDrawable();
        DrawableCompat.setTint(drawableFour, Color.parseColor(selectedTheme.getPrimaryColor()));

        selectedTheme = AppTheme.themePalette.tealTheme();
        Drawable drawableFive = theme5Image.getDrawable();
        DrawableCompat.setTint(drawableFive, Color.parseColor(selectedTheme.getPrimaryColor()));

        selectedTheme = AppTheme.themePalette.orangeTheme();
        Drawable drawableSix = theme6Image.getDrawable();
        DrawableCompat.setTint(drawableSix, Color.parseColor(selectedTheme.getPrimaryColor()));


        DrawableCompat.setTint(drawableOne, Color.parseColor(AppTheme.themePalette.blueTheme().getPrimaryColor()));
        DrawableCompat.setTint(drawableTwo, Color.parseColor(AppTheme.themePalette.greenTheme().getPrimaryColor()));
        DrawableCompat.setTint(drawableThree, Color.parseColor(AppTheme.themePalette.purpleTheme().getPrimaryColor()));
        DrawableCompat.setTint(drawableFour, Color.parseColor(AppTheme.themePalette.midnightTheme().getPrimaryColor()));
        DrawableCompat.setTint(drawableFive, Color.parseColor(AppTheme.themePalette.tealTheme().getPrimaryColor()));
        DrawableCompat.setTint(drawableSix, Color.parseColor(AppTheme.themePalette.orangeTheme().getPrimaryColor()));
        // The settings card takes the current palette's primary color, while the share card above
        // takes its accent color.
        cardSetting.setCardBackgroundColor(Color.parseColor(AppTheme.themePalette.getPrimaryColor()));

        // Each swatch tap passes its fixed number and the tapped view, so selectTheme can animate
        // that same view before it commits the choice.
        theme1Image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectTheme(1,view);
            }
        });

        theme2Image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectTheme(2,view);
            }
        });

        theme3Image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectTheme(3,view);
            }
        });

        theme4Image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectTheme(4,view);
            }
        });

        theme5Image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectTheme(5,view);
            }
        });

        theme6Image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectTheme(6,view);
            }
        });

        shareCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Maps the index to the preference string that restoreSelection reads back, so
                // these six strings and their order must stay in step with the cases there. An
                // index outside 1 to 6 would store nothing and leave any earlier value in place.
                switch (selectedIndex)
                {
                    case 1:
                        AppTheme.preferences.putValue("SelectedTheme","Pink");
                        break;
                    case 2:
                        AppTheme.preferences.putValue("SelectedTheme","LightGreen");
                        break;
                    case 3:
                        AppTheme.preferences.putValue("SelectedTheme","Amber");
                        break;
                    case 4:
                        AppTheme.preferences.putValue("SelectedTheme","Brown");
                        break;
                    case 5:
                        AppTheme.preferences.putValue("SelectedTheme","Teal");
                        break;
                    case 6:
                        AppTheme.preferences.putValue("SelectedTheme","Orange");
                        break;
                }
                // Result code 2 with the extra "theme" tells the caller a theme was saved;
                // didTapClose uses the same code with "close".
                resultIntent.putExtra("selected", "theme");
                setResult(2, resultIntent);
                finish();
            }
        });

        // Runs after the listeners are set, so the stored theme replaces the default selectedIndex
        // of 1 and its check mark shows as soon as the screen opens.
        restoreSelection();
    }


    /**
     * Shows the check mark for the stored theme and sets selectedIndex to match it. With no stored
     * value, or a string outside the six cases, nothing changes: selectedIndex stays 1 and no
     * overlay is made visible. Only one overlay is set VISIBLE and none are hidden, so the others
     * keep the visibility the layout gives them.
     */
    public void restoreSelection() {

        if (AppTheme.preferences.getValue("SelectedTheme") != null) {

            // getValue is called a second time here. The switch relies on it returning the same
            // non-null string checked above, because a switch on a null String throws
            // NullPointerException.
            switch (AppTheme.preferences.getValue("SelectedTheme"))
            {
                case "Pink":
                    selected1Image.setVisibility(View.VISIBLE);
                    selectedIndex = 1;
                    break;
                case "LightGreen":
                    selected2Image.setVisibility(View.VISIBLE);
                    selectedIndex = 2;
                    break;
                case "Amber":
                    selected3Image.setVisibility(View.VISIBLE);
                    selectedIndex = 3;
                    break;
                case "Brown":
                    selected4Image.setVisibility(View.VISIBLE);
                    selectedIndex = 4;
                    break;
                case "Teal":
                    selected5Image.setVisibility(View.VISIBLE);
                    selectedIndex = 5;
                    break;
                case "Orange":
                    selected6Image.setVisibility(View.VISIBLE);
                    selectedIndex = 6;
                    break;
            }

        }
    }


    /**
     * Leaves without writing the preference, so any swatch tapped before this has no lasting
     * effect.
     */
    public void didTapClose(View view) {
        resultIntent.putExtra("selected", "close");
        setResult(2, resultIntent);
        finish();
    }


    /**
     * Plays the bounce on the tapped swatch and commits the choice only when the animation ends.
     * Until then selectedIndex holds the old value, so tapping share during the bounce saves the
     * previous theme.
     */
    public void selectTheme(final int themeIndex, View view) {
        final Animation animation = AnimationUtils.loadAnimation(this, R.anim.bounce);
        // This interpolator replaces the one defined in the bounce resource and gives the motion
        // its elastic curve; its two arguments are passed through as given.
        ElasticInterpolator interpolator = new ElasticInterpolator(0.2, 20.0);
        animation.setInterpolator(interpolator);
        view.startAnimation(animation);
        // The listener is attached right after startAnimation; its end callback is the only place
        // that updates the selection.
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Each case shows exactly one overlay and sets the other five GONE, so a single
                // check mark is on screen after any tap. themeIndex is final so this anonymous
                // callback can read it.
                switch (themeIndex) {
                    case 1:
                        selected1Image.setVisibility(View.VISIBLE);
                        selected2Image.setVisibility(View.GONE);
                        selected3Image.setVisibility(View.GONE);
                        selected4Image.setVisibility(View.GONE);
                        selected5Image.setVisibility(View.GONE);
                        selected6Image.setVisibility(View.GONE);
                        selectedIndex = 1;

                        break;
                    case 2:
                        selected2Image.setVisibility(View.VISIBLE);
                        selected1Image.setVisibility(View.GONE);
                        selected3Image.setVisibility(View.GONE);
                        selected4Image.setVisibility(View.GONE);
                        selected5Image.setVisibility(View.GONE);
                        selected6Image.setVisibility(View.GONE);
                        selectedIndex = 2;

                        break;
                    case 3:
                        selected3Image.setVisibility(View.VISIBLE);
                        selected2Image.setVisibility(View.GONE);
                        selected1Image.setVisibility(View.GONE);
                        selected4Image.setVisibility(View.GONE);
                        selected5Image.setVisibility(View.GONE);
                        selected6Image.setVisibility(View.GONE);
                        selectedIndex = 3;

                        break;
                    case 4:
                        selected4Image.setVisibility(View.VISIBLE);
                        selected2Image.setVisibility(View.GONE);
                        selected3Image.setVisibility(View.GONE);
                        selected1Image.setVisibility(View.GONE);
                        selected5Image.setVisibility(View.GONE);
                        selected6Image.setVisibility(View.GONE);
                        selectedIndex = 4;

                        break;

                    case 5:
                        selected5Image.setVisibility(View.VISIBLE);
                        selected2Image.setVisibility(View.GONE);
                        selected3Image.setVisibility(View.GONE);
                        selected1Image.setVisibility(View.GONE);
                        selected4Image.setVisibility(View.GONE);
                        selected6Image.setVisibility(View.GONE);
                        selectedIndex = 5;

                        break;
                    case 6:
                        selected6Image.setVisibility(View.VISIBLE);
                        selected2Image.setVisibility(View.GONE);
                        selected3Image.setVisibility(View.GONE);
                        selected1Image.setVisibility(View.GONE);
                        selected4Image.setVisibility(View.GONE);
                        selected5Image.setVisibility(View.GONE);
                        selectedIndex = 6;

                        break;
                }

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

    }
}
