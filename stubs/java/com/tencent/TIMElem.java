/*
 * Stand-in for TIMElem of the Tencent IM SDK (old com.tencent.* package; not served).
 * The common type of a message's elements (TIMTextElem, TIMCustomElem, TIMGroupSystemElem).
 */
package com.tencent;

public abstract class TIMElem {
}
