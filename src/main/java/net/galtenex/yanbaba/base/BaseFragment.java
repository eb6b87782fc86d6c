/*
 * Empty subclass of the support-library Fragment that adds no behaviour of its own.
 */
package net.galtenex.yanbaba.base;

import android.support.v4.app.Fragment;

public class BaseFragment  extends Fragment {
}
