package com.alibaba.android.update;

public final class R
{
	private R()
	{
	};

	public static final class layout
	{
		public static final int main = 2131493094;

		private layout()
		{
		};
	}
}
