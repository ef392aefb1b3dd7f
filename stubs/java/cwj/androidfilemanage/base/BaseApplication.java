/*
 * Stand-in for the androidfilemanage library (not served): the library's Application base class,
 * which the app's CustomApplication extends. The app needs nothing from it beyond Application.
 */
package cwj.androidfilemanage.base;

import android.app.Application;

public class BaseApplication extends Application {
}
