/*
 * Checks under Robolectric that the app's generated resource table, manifest entries and resource
 * values resolve as packaged. Each test reads through the one Resources instance taken from the
 * test application: ids found by reflection over R's nested classes, then strings, colors, theme
 * attributes, drawables and raw files.
 */
package com.prisarel.client.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.res.Resources;
import android.content.res.TypedArray;
import java.io.InputStream;
import java.lang.reflect.Field;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RTest {
  private final Application app = RuntimeEnvironment.getApplication();
  private final Resources res = app.getResources();

  @Test
  public void everyIdNamesItsOwnResource() throws Exception {
    for (Class<?> type : R.class.getDeclaredClasses()) {
      for (Field field : type.getDeclaredFields()) {
        // R constants are static, so the field is read with a null receiver.
        int id = field.getInt(null);
        // Generated R names turn the dots of style names into underscores, so the test maps them
        // back: field Theme_App_SplashScreen expects the entry name "Theme.App.SplashScreen".
        String name = type == R.style.class ? field.getName().replace('_', '.') : field.getName();
        assertEquals("com.prisarel.client.demo", res.getResourcePackageName(id));
        // The nested class's simple name must match the resource type, for example R.drawable with
        // "drawable".
        assertEquals(type.getSimpleName(), res.getResourceTypeName(id));
        assertEquals(name, res.getResourceEntryName(id));
      }
    }
  }

  @Test
  public void manifestStartsTheApp() {
    ApplicationInfo info = app.getApplicationInfo();
    // The label is resolved through the package manager, so a label given as a string resource is
    // compared by its text.
    assertEquals("demo", info.loadLabel(app.getPackageManager()).toString());
    assertEquals(R.mipmap.ic_launcher, info.icon);
    assertEquals(R.style.AppTheme, info.theme);
  }

  @Test
  public void settingsReadBack() {
    assertEquals("demo", res.getString(R.string.app_name));
    assertEquals("contain", res.getString(R.string.expo_splash_screen_resize_mode));
    assertEquals("false", res.getString(R.string.expo_splash_screen_status_bar_translucent));
    assertEquals("light", res.getString(R.string.expo_system_ui_user_interface_style));
    assertEquals("localhost", res.getString(R.string.react_native_dev_server_ip));
    assertEquals(8081, res.getInteger(R.integer.react_native_dev_server_port));
  }

  @Test
  public void themesResolveToTheirColorsAndDrawables() {
    // Opaque ARGB ints, in the same packed form that getColor returns.
    int blue = 0xff023c69;
    int white = 0xffffffff;
    assertEquals(blue, res.getColor(R.color.colorPrimary, null));
    assertEquals(white, res.getColor(R.color.colorPrimaryDark, null));
    assertEquals(white, res.getColor(R.color.iconBackground, null));
    assertEquals(white, res.getColor(R.color.notification_icon_color, null));
    Resources.Theme theme = res.newTheme();
    // The style is applied to a fresh theme with force set to true, so the attributes come only
    // from that style and its parents.
    theme.applyStyle(R.style.Theme_App_SplashScreen, true);
    // The TypedArray indices below follow this array's order. The default of 0 makes an unset
    // attribute fail its assertion instead of throwing.
    TypedArray a = theme.obtainStyledAttributes(new int[] {android.R.attr.colorPrimary,
        android.R.attr.colorPrimaryDark, android.R.attr.editTextBackground,
        android.R.attr.windowSplashScreenBackground, android.R.attr.windowSplashScreenAnimatedIcon});
    assertEquals(blue, a.getColor(0, 0));
    assertEquals(white, a.getColor(1, 0));
    assertEquals(R.drawable.rn_edit_text_material, a.getResourceId(2, 0));
    assertEquals(white, a.getColor(3, 0));
    assertEquals(R.drawable.splashscreen_logo, a.getResourceId(4, 0));
  }

  @Test
  public void everyDrawableAndMipmapOpens() throws Exception {
    for (Class<?> type : new Class<?>[] {R.drawable.class, R.mipmap.class}) {
      for (Field field : type.getDeclaredFields()) {
        // A missing resource makes getDrawable throw, and assertNotNull catches a null result.
        assertNotNull(res.getDrawable(field.getInt(null), null));
      }
    }
  }

  @Test
  public void everyRawOpensAndKeepHoldsTheAssets() throws Exception {
    for (Field field : R.raw.class.getDeclaredFields()) {
      // Each raw file is only opened and closed. A failure to open throws and fails the test.
      res.openRawResource(field.getInt(null)).close();
    }
    try (InputStream in = res.openRawResource(R.raw.keep)) {
      // The bytes are decoded with the platform default charset. The attribute tells resource
      // shrinking to keep all drawable and raw resources.
      assertTrue(new String(in.readAllBytes()).contains("tools:keep=\"@drawable/*,@raw/*\""));
    }
  }
}
