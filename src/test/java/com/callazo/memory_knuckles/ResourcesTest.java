/*
 * Robolectric tests that check the app's merged resources. They check that the manifest gives the
 * app its label and theme. They walk every field of the app's and its libraries' R classes through
 * reflection and require each to resolve, under the app's package, to a resource of matching type
 * and name. They also read attribute sets through library styleables, so library ids and indexes
 * must line up with the merged resource table.
 */
package com.callazo.memory_knuckles;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.res.Resources;
import android.content.res.TypedArray;
import java.lang.reflect.Field;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {
    /**
     * All of these are checked against the app's package name, so library resources are expected
     * to share the app's merged resource table.
     */
    private static final Class<?>[] R_CLASSES = {
        com.callazo.memory_knuckles.R.class, com.callazo.localizations.R.class, com.appbrain.sdk.R.class,
        com.google.android.gms.ads.R.class, com.google.android.gms.ads.impl.R.class,
    };

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void appStartsWithItsNameAndTheme() {
        assertEquals(app.getString(R.string.app_name),
                app.getPackageManager().getApplicationLabel(app.getApplicationInfo()).toString());
        // The manifest's application theme must resolve to exactly this style id.
        assertEquals(R.style.UnityThemeSelector, app.getApplicationInfo().theme);
    }

    @Test
    public void everyIdOfEveryRClassNamesItsResource() throws Exception {
        Resources res = app.getResources();
        for (Class<?> r : R_CLASSES) {
            // Nested classes such as string, attr and styleable; each name is compared with the
            // resource type name.
            for (Class<?> type : r.getClasses()) {
                for (Field field : type.getFields()) {
                    String where = r.getName() + "." + type.getSimpleName() + "." + field.getName();
                    // Styleable fields hold int[] arrays of attr ids or int indexes into them, not
                    // resource ids, so they skip the package and type checks.
                    if (type.getSimpleName().equals("styleable")) {
                        if (field.getType() == int.class) {
                            // Index X_y: the entry it points at in array X is attr y.
                            String name = field.getName();
                            // For SignInButton_buttonSize, the part before the first underscore
                            // selects the SignInButton array, and the field's index must land on
                            // the attr named buttonSize.
                            int[] array = (int[]) type.getField(name.substring(0, name.indexOf('_'))).get(null);
                            assertEquals(where, name.substring(name.indexOf('_') + 1),
                                    res.getResourceEntryName(array[field.getInt(null)]));
                        }
                        continue;
                    }
                    int id = field.getInt(null);
                    assertEquals(where, "com.callazo.memory_knuckles", res.getResourcePackageName(id));
                    assertEquals(where, type.getSimpleName(), res.getResourceTypeName(id));
                    // Dotted resource names such as A.B appear as the field A_B, so dots are
                    // mapped before comparing.
                    assertEquals(where, field.getName(), res.getResourceEntryName(id).replace('.', '_'));
                }
            }
        }
    }

    @Test
    public void viewAttributesReadThroughTheLibraryStyleables() {
        // The -1 default makes a missing or unresolved attribute fail the assertion instead of
        // passing silently.
        TypedArray signIn = app.obtainStyledAttributes(Robolectric.buildAttributeSet()
                .addAttribute(com.google.android.gms.ads.R.attr.buttonSize, "wide")
                .addAttribute(com.google.android.gms.ads.R.attr.colorScheme, "auto").build(),
                com.google.android.gms.ads.R.styleable.SignInButton);
        // The enum names "wide" and "auto" must resolve to the integers the library's attrs
        // declare for them.
        assertEquals(1, signIn.getInt(com.google.android.gms.ads.R.styleable.SignInButton_buttonSize, -1));
        assertEquals(2, signIn.getInt(com.google.android.gms.ads.R.styleable.SignInButton_colorScheme, -1));

        TypedArray image = app.obtainStyledAttributes(Robolectric.buildAttributeSet()
                .addAttribute(com.appbrain.sdk.R.attr.imageAspectRatioAdjust, "adjust_height").build(),
                com.appbrain.sdk.R.styleable.LoadingImageView);
        assertEquals(2, image.getInt(com.appbrain.sdk.R.styleable.LoadingImageView_imageAspectRatioAdjust, -1));

        TypedArray ads = app.obtainStyledAttributes(Robolectric.buildAttributeSet()
                .addAttribute(com.google.android.gms.ads.impl.R.attr.adUnitId, "unit-1").build(),
                com.google.android.gms.ads.impl.R.styleable.AdsAttrs);
        // A plain string attribute must come back unchanged through the library's styleable index.
        assertEquals("unit-1", ads.getString(com.google.android.gms.ads.impl.R.styleable.AdsAttrs_adUnitId));
    }
}
