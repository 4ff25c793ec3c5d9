/* Identifies the share a homework page is about. */
package sharing

class ShareKey(val shareId: String?)
