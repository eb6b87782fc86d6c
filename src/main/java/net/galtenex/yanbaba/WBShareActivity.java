/*
 * Activity that only inherits its share-callback behavior, adding nothing.
 */
package net.galtenex.yanbaba;

import com.umeng.socialize.media.WBShareCallBackActivity;

public class WBShareActivity extends WBShareCallBackActivity {
}
