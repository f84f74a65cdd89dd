// Stand-in for the ad SDK's ad request (not the SDK itself): it carries nothing and is sent nowhere.
package com.google.android.gms.ads;

public class AdRequest {

	private AdRequest() {
	}

	public static class Builder {

		/**
		 * The ID is ignored here, unlike the SDK builder, which records it as a test device.
		 */
		public Builder addTestDevice(String deviceId) {
			return this;
		}

		public AdRequest build() {
			return new AdRequest();
		}
	}
}
