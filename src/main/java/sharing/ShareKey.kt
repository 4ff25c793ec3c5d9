/* Identifies the share a homework page is about. */
package sharing

class ShareKey(@JvmField val shareId: String?)
