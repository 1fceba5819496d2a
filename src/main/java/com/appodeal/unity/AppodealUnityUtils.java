package com.appodeal.unity;

import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.widget.PopupWindow;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 *  Class that provide static methods without any appodeal logic
 */
class AppodealUnityUtils {

    /**
     * Converts dp to px value
     * @param dp value of dp
     * @return converted px value
     */
	static float convertDpToPixel(float dp){
		// Uses the system display metrics, not those of an activity. For example, at density 2.0,
		// 50 dp becomes 100 px.
		DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
		return dp * metrics.density;
	}

    /**
     * Converts px to dp value
     * @param px value of px
     * @return converted dp value
     */
	static float convertPixelsToDp(float px){
		DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
		return px / metrics.density;
	}

    /**
     * Sets window layout type through reflection
     * @param popUp PopUpWindow that need to set window layout type
     * @param windowLayoutType windows layout type
     */
	static void setPopUpWindowLayoutType(PopupWindow popUp, int windowLayoutType) {
		try {
			// The method is looked up by name through reflection. Any failure is only logged, and
			// the popup keeps its current layout type.
			final Method declaredMethod = PopupWindow.class.getDeclaredMethod("setWindowLayoutType", Integer.TYPE);
			declaredMethod.setAccessible(true);
			declaredMethod.invoke(popUp, windowLayoutType);
		} catch (final NoSuchMethodException e) {
			Log.w("AppodealUnity", String.format("Unable to set popUpWindow window layout type: %s", e.getLocalizedMessage()));
		} catch (final IllegalAccessException e) {
			Log.w("AppodealUnity", String.format("Unable to set popUpWindow window layout type: %s", e.getLocalizedMessage()));
		} catch (final InvocationTargetException e) {
			// A failure inside the invoked method is logged at debug level, not as a warning.
			Log.d("AppodealUnity", String.format("Unable to set popUpWindow window layout type: %s", e.getLocalizedMessage()));
		}
	}

    /**
     * Return view layout Gravity value based on x and y position code
     * @param x position code of view
     * @param y position code of view
     * @return Gravity layout flag
     */
    static int getLayoutGravityForPositionCode(int x, int y) {
	    int gravity = 0;

	    // Values from -4 to -1 are position codes. Any other value is a coordinate, which is
	    // placed from the left using the offset from xPosition.
	    switch (x) {
            case -4:
                gravity |= Gravity.LEFT;
                break;
            case -3:
                gravity |= Gravity.RIGHT;
                break;
            case -2:
                gravity |= Gravity.CENTER_HORIZONTAL;
                break;
            case -1:
                gravity |= Gravity.CENTER_HORIZONTAL;
                break;
            default:
                gravity |= Gravity.LEFT;
                break;
        }

        // 0 and 16 place the view at the top and 8 at the bottom. Any other value is a coordinate
        // measured from the top.
        switch (y) {
            case 0:
            case 16:
                gravity |= Gravity.TOP;
                break;
            case 8:
                gravity |= Gravity.BOTTOM;
                break;
            default:
                gravity |= Gravity.TOP;
                break;
        }
        return gravity;
    }

    /**
     * Return X coordinate based on position: 0 for a position code, the value itself otherwise.
     * @param x code of position or coordinate
     * @return coordinate
     */
	static int xPosition(int x){
		int position = x;
		// Position codes map to 0 so that gravity alone places the view. For example, 120 stays
		// 120 and -2 becomes 0.
		switch (x){
			case -4:
                position = 0;
				break;
			case -3:
                position = 0;
				break;
			case -2:
                position = 0;
				break;
			case -1:
                position = 0;
				break;
			default:
				break;
		}
		return position;
	}

    /**
     * Return Y coordinate based on position: 0 for a position code, the value itself otherwise.
     * @param y code of position or coordinate
     * @return coordinate
     */
	static int yPosition(int y){
		int position = y;
		// 8 and 16 map to 0, and 0 is already 0. Any other value is returned as a coordinate.
		switch (y){
			case 8:
				position = 0;
				break;
			case 16:
				position = 0;
				break;
			default:
				break;
		}
		return position;
	}
}
