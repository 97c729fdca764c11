package com.melsania.sdk.pushcenter.agoo;

public final class R {
	private R() {
	}

	public static final class drawable {
		private drawable() {
		}

		public static final int agoo_push_notification_default_large_icon = 2131230811;
		public static final int agoo_push_notification_default_small_icon = 2131230812;
	}
}
