/*
 * R8's name for androidx.compose.foundation.layout's BoxWithConstraintsScopeImpl: the scope that
 * BoxWithConstraints hands its content, holding the layout's density (a) and constraints (b).
 */
package b0

import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.Density

class d0_2(val a: Density, val b: Constraints, scope: BoxWithConstraintsScope) : BoxWithConstraintsScope by scope
