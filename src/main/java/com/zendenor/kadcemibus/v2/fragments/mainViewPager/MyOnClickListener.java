/*
 * Callback that passes the tapped LineObject from the adapter to its fragment.
 */
package com.zendenor.kadcemibus.v2.fragments.mainViewPager;

import com.zendenor.kadcemibus.lineutils.LineObject;

interface MyOnClickListener {
    public void onClick(LineObject lineObject);
}
