/*
 * Record of a layer's id, source, color, width, optional dash list and chevron flag.
 */
package app.ui2

data class Dev2Layer(
    val id:String, val src:String, val color:String, val width:Double,
    val dash:List<Double>?=null, val chevrons:Boolean=false,
)
