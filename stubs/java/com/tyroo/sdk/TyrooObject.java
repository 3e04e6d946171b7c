// Stand-in for the Tyroo ad SDK's entry object (com.tyroo.sdk.TyrooObject): it serves no ads and
// sends nothing.
package com.tyroo.sdk;

import android.app.Activity;

public class TyrooObject {

	public TyrooObject(Activity activity) {
	}
}
