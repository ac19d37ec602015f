// Stand-in for Crosswalk's org.xwalk.core.JavascriptInterface annotation.
package org.xwalk.core;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

// A real android.webkit.WebView only exposes methods marked android.webkit.JavascriptInterface.
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface JavascriptInterface {
}
