package app.utils;

/** common.utils.AppUtils under the name the home screen and the splash use: its static members answer here too. */
public class AppUtils extends common.utils.AppUtils {
}
