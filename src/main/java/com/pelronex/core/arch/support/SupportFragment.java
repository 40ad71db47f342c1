package com.pelronex.core.arch.support;

import android.support.v4.app.Fragment;

/**
 * Support-library fragment base of the MVP fragments.
 */
public class SupportFragment extends Fragment {
}
