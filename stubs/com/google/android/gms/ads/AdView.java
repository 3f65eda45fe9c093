// Stand-in for the ad service's banner view: the app only declares a field of this type.
package com.google.android.gms.ads;

public class AdView {
}
