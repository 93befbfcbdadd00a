package cn.sh.sis.globaleyes.constas;

/**
 * Codes sent with global-eye requests: the platform the client belongs to and its device type.
 */
public final class GlobalEyeConstants {

	private GlobalEyeConstants() {
	}

	public enum Plid {
		CHINATEL_CAR_MACHINE("1");

		private final String mOriginal;

		private Plid(String original) {
			mOriginal = original;
		}

		public String getOriginal() {
			return mOriginal;
		}
	}

	public enum DeviceType {
		ANDROID("android");

		private final String mOriginal;

		private DeviceType(String original) {
			mOriginal = original;
		}

		public String getOriginal() {
			return mOriginal;
		}
	}
}
