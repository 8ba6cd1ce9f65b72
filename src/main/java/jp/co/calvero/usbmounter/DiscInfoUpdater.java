/*
 * Runs on the UI thread with a finished DiscInfoLoader. It fills the label dialog's status line
 * with media type, capacity and blank or unformatted state, or with an error text when no disc was
 * read. It enables the erase button only for some profiles and then dismisses the loader's
 * spinner.
 */
package jp.co.calvero.usbmounter;

import java.util.Locale;

import np.NPFog;

class DiscInfoUpdater implements Runnable {
	final DiscInfoLoader loader;
	DiscInfoUpdater(DiscInfoLoader loader) {
		this.loader=loader;
	}
	@Override
	public void run() {
		// Erase stays disabled unless the profile switch below turns it on, so a missing disc or
		// any other profile leaves it off.
		loader.helper.eraseButton.setEnabled(false);
		if(loader.disc!=null) {
			String typeText="";
			String capacityText="";
			String statusText="";
			if(loader.disc.isAppendable()==true) {
				// capacity counts 2048-byte blocks and integer division truncates: 12,219,392
				// blocks make 25,025,314,816 bytes, shown as (25GB).
				long capacity=(loader.disc.capacity*2048L)/1000/1000/1000;
				capacityText=String.format(Locale.US,"(%dGB)",capacity);
			}
			else {
				// Non-appendable discs show one decimal, so the same 12,219,392 blocks would read
				// (25.0GB).
				double size=loader.disc.capacity*2048L;
				size/=(1000.0*1000.0);
				size/=1000.0;
				capacityText=String.format(Locale.US,"(%.1fGB)",size);
			}
			loader.helper.log("mediumType: "+loader.disc.profile);
			// Profiles other than 17, 65, 67, 19 and 20 leave the type text empty; only 67, 19 and
			// 20 enable erase.
			switch(loader.disc.profile) {
			case 17:
				typeText=Iso9660WriteHelper.getActivity(loader.helper).getResources().getString(NPFog.d(2135565110));
				break;
			case 65:
				typeText=Iso9660WriteHelper.getActivity(loader.helper).getResources().getString(NPFog.d(2135565108));
				break;
			case 67:
				loader.helper.eraseButton.setEnabled(true);
				typeText=Iso9660WriteHelper.getActivity(loader.helper).getResources().getString(NPFog.d(2135565109));
				break;
			case 19:
			case 20:
				loader.helper.eraseButton.setEnabled(true);
				typeText=Iso9660WriteHelper.getActivity(loader.helper).getResources().getString(NPFog.d(2135565111));
				break;
			default:
				break;
			}
			// unformatted takes precedence over blank when both are set.
			if(loader.disc.unformatted) {
				statusText=String.format("(%s)",Iso9660WriteHelper.getActivity(loader.helper).getResources().getString(NPFog.d(2135565066)));
			}
			else if(loader.disc.blank) {
				statusText=String.format("(%s)",Iso9660WriteHelper.getActivity(loader.helper).getResources().getString(NPFog.d(2135565065)));
			}
			loader.helper.statusText.setText(typeText+capacityText+statusText);
		}
		else {
			String statusText="";
			// error is always set when disc is null, because the loader leaves its loop that way
			// only after reading getLastResult; codes other than 8, 9 and 21 leave the status line
			// empty.
			if(loader.error.code==8) {
				statusText=loader.helper.context.getString(NPFog.d(2135566027));
			}
			else if(loader.error.code==9 || loader.error.code==21) {
				statusText=loader.helper.context.getString(NPFog.d(2135565064));
			}
			loader.helper.statusText.setText(statusText);
		}
		// The spinner was shown by runWithProgress; isShowing guards against it having been closed
		// already.
		if(loader.dialog.isShowing()) {
			loader.dialog.dismiss();
		}
	}
}
