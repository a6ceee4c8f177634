package cn.cydevex.reader.ui.read;

import android.os.Handler;
import android.os.Message;

class AutoScrollHandler extends Handler {

	final TouchScrollController owner;

	AutoScrollHandler(TouchScrollController owner) {
		this.owner = owner;
	}

	/**
	 * A null handler means released, so the tick chain ends.
	 */
	@Override
	public void handleMessage(Message msg) {
		if (null == this.owner.handler)
			return;

		if (1 == msg.what) {
			if (0 != this.owner.downTime) {
				// touch down: pause auto scroll
				this.owner.scheduleTick();
			} else {
				// next tick
				double scrollBy = this.owner.manager.height
						* this.owner.settings.getScale() / 600.0;
				this.owner.scrollRemainder += scrollBy;
				int iToScroll = (int) this.owner.scrollRemainder;

				// do scroll
				if (iToScroll > 0) {
					this.owner.scrollRemainder -= iToScroll;

					// return value false indicates that auto scroll meets the
					// end.
					if (!this.owner.scrollBy(iToScroll))
						return;
				}

				this.owner.scheduleTick();
			}
		}
	}
}
