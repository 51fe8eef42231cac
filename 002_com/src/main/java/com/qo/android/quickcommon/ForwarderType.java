/*
 * Marks a save forwarder used for auto-save.
 */
package com.qo.android.quickcommon;

interface ForwarderType extends SaveForwarder{

}
