package com.example.mamoon.safelocker;

import android.app.KeyguardManager;
import android.content.Context;

public class StaticData {
	private static KeyguardManager.KeyguardLock kl;
	private static KeyguardManager km;

	/**
	 * Keeps the lock in static fields, reusing it while it is disabled, so enableKeyGuard can later
	 * re-enable the same lock.
	 */
	public static void disableKeyGuard(Context context) {
		km = (KeyguardManager) context
				.getSystemService(Context.KEYGUARD_SERVICE);
		if (kl == null) {
			kl = km.newKeyguardLock("MyKeyguardLock");
		}
		kl.disableKeyguard();

	}

	/**
	 * Needs a prior disableKeyGuard call. Without one, kl is null and this throws.
	 */
	public static void enableKeyGuard() {
		kl.reenableKeyguard();
		kl = null;
		km = null;
	}
}
