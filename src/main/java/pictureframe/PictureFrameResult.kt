// The picture-frame picker's choice: image URLs ("" for none), the name, the frame and background units and the turn angle.
package pictureframe

import com.quanevan.service.social.model.PluggableUnitBean
import java.io.Serializable

class PictureFrameResult(
    val bgUrl: String,
    val cornerUrl: String,
    val sideUrl: String,
    val frameName: String,
    val units: List<PluggableUnitBean>,
    val angle: Float
) : Serializable
