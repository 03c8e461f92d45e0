/*
 * Renders one of four status banners as animated-visibility content, picking the branch from kind
 * on each call. Every branch runs the same sequence. It builds a padded modifier and a measure
 * policy, opens a wrapper with composer.f0(), and writes the policy, locals, key hash and modifier
 * into it. It then calls showStatusMessage with an Italian message, an icon and size, and closes
 * with composer.p(true). Branches 1 to 3 also remember an AlertModifierBlock in a composer slot,
 * and build their vector icon only on first use, storing it in a static field shared by all
 * instances.
 */
package app.map

import b1.*
import f2.*
import app.ui2.showStatusMessage

/**
 * Status banner content shown inside AnimatedVisibility; [kind] selects the message and its icon,
 * any value other than 0, 1 or 2 shows the call banner.
 */
class AlertAnimatedContent(
  val size: Float,
  val kind: Int,
) : Function3<s.a0_2, b1.n0_2, Int, Unit> {
  /**
   * kind is a val, so a given instance always takes the same branch; negative values and anything
   * above 2 fall through to invoke3.
   */
  override fun invoke(p1: s.a0_2, p2: b1.n0_2, p3: Int): Unit {
    if (kind == 0) return invoke0(p1, p2, p3)
    if (kind == 1) return invoke1(p1, p2, p3)
    if (kind == 2) return invoke2(p1, p2, p3)
    return invoke3(p1, p2, p3)
  }

  /**
   * Unlike the other branches, this one passes a null modifier to showStatusMessage and remembers
   * no AlertModifierBlock. It also takes its icon from w0.d_2.f() instead of building a path, and
   * passes 2006 rather than 2004 as the last argument.
   */
  private fun invoke0(scope: s.a0_2, composer: b1.n0_2, changed: Int): Unit {
    val padded = b0.b_2.y(r1.l_2.a, 0.0f, 8, 0.0f, 0.0f, 13)
    // Layout node that wraps the banner
    val measurePolicy = b0.v_2.d(r1.b_2.d, false)
    // These three values are read from the composer before f0 is called, and are written into the
    // wrapper by the J calls below; the same setup order is kept in all four branches.
    val compositeKeyHash = composer.T.hashCode()
    val localMap = composer.l()
    val materialized = r1.a_2.c(composer, padded)
    val constructor = s2.g_2.b
    composer.f0()
    // When composer.S is true the constructor is handed to k, otherwise p0 is called; in both
    // cases the J and F writes follow this choice.
    if (composer.S) {
      composer.k(constructor)
    } else {
      composer.p0()
    }
    // Each J call pairs a key from s2.g_2 with one of the values prepared above; F with s2.g_2.h
    // takes no value and sits between the key-hash and modifier writes.
    b1.u_2.J(composer, s2.g_2.f, measurePolicy)
    b1.u_2.J(composer, s2.g_2.e, localMap)
    b1.u_2.J(composer, s2.g_2.g, compositeKeyHash)
    b1.u_2.F(composer, s2.g_2.h)
    b1.u_2.J(composer, s2.g_2.d, materialized)
    // The banner is emitted between f0 and p(true), so it lands inside the wrapper; size is
    // forwarded unchanged and the other arguments are fixed literals.
    showStatusMessage("Deviazione in corso", null, null, w0.d_2.f(), 0L, size, false, null, 0, null, composer, 6, 2006)
    // p(true) closes what f0 opened; no branch returns between the two calls, and any edit must
    // keep them paired.
    composer.p(true)
  }

  private fun invoke1(scope: s.a0_2, composer: b1.n0_2, changed: Int): Unit {
    val empty = b1.n_2.a
    val modifier = r1.l_2.a
    val padded = b0.b_2.y(modifier, 0.0f, 8, 0.0f, 0.0f, 13)
    // Layout node that wraps the banner
    val measurePolicy = b0.v_2.d(r1.b_2.d, false)
    val compositeKeyHash = composer.T.hashCode()
    val localMap = composer.l()
    val materialized = r1.a_2.c(composer, padded)
    val constructor = s2.g_2.b
    composer.f0()
    if (composer.S) {
      composer.k(constructor)
    } else {
      composer.p0()
    }
    b1.u_2.J(composer, s2.g_2.f, measurePolicy)
    b1.u_2.J(composer, s2.g_2.e, localMap)
    b1.u_2.J(composer, s2.g_2.g, compositeKeyHash)
    b1.u_2.F(composer, s2.g_2.h)
    b1.u_2.J(composer, s2.g_2.d, materialized)
    // composer.P returns the value held at this slot. Only when it is the empty sentinel is a new
    // AlertModifierBlock created and stored with m0, so later passes reuse the same instance. The
    // argument (10 here, 11 and 12 in the other branches) is the only difference between the three
    // blocks.
    var cached = composer.P()
    if (cached === empty) {
      cached = AlertModifierBlock(10)
      composer.m0(cached)
    }
    // The cast needs the slot value to be a Function1; any other value throws ClassCastException
    // here.
    val messageModifier = a3.p_2.a(modifier, cached as (Any?) -> Unit)
    // Icon is built once and cached
    var icon = k9.b_2.i
    if (icon == null) {
      // The eighth argument is true here, matching the AutoMirrored name, and false for the two
      // other built icons.
      val builder = f2.e_2("AutoMirrored.Rounded.VolumeDown", 24.0f, 24.0f, 24.0f, 24.0f, 0L, 0, true, 96)
      val fillType = f2.i0_2.a
      val brush = y1.p0_2(y1.t_2.b)
      val path = t0.h_2.d(18.5f, 12.0f)
      path.f(0.0f, -1.77f, -1.02f, -3.29f, -2.5f, -4.03f)
      path.q(8.05f)
      path.f(1.48f, -0.73f, 2.5f, -2.25f, 2.5f, -4.02f)
      path.d()
      path.l(5.0f, 10.0f)
      path.q(4.0f)
      path.f(0.0f, 0.55f, 0.45f, 1.0f, 1.0f, 1.0f)
      path.i(3.0f)
      path.k(3.29f, 3.29f)
      path.f(0.63f, 0.63f, 1.71f, 0.18f, 1.71f, -0.71f)
      path.p(6.41f)
      path.f(0.0f, -0.89f, -1.08f, -1.34f, -1.71f, -0.71f)
      path.j(9.0f, 9.0f)
      path.h(6.0f)
      path.f(-0.55f, 0.0f, -1.0f, 0.45f, -1.0f, 1.0f)
      path.d()
      // The nodes collected in path.a_3 are added to the builder with the brush; b() has to run
      // after this so the icon contains the path.
      f2.e_2.a(builder, path.a_3, brush, null, 1.0f, 0, 2, 14336)
      icon = builder.b()
      // The field is written only after b() returns, so if building throws, it stays null and the
      // next call tries again.
      k9.b_2.i = icon
    }
    showStatusMessage("Volume basso: alzalo", messageModifier, null, icon, 0L, size, false, null, 0, null, composer, 6, 2004)
    composer.p(true)
  }

  /**
   * Same steps as invoke1, with AlertModifierBlock(11), the Rounded.VoiceOverOff icon cached in
   * w0.a_2.f, and the missing-Italian-voice message.
   */
  private fun invoke2(scope: s.a0_2, composer: b1.n0_2, changed: Int): Unit {
    val empty = b1.n_2.a
    val modifier = r1.l_2.a
    val padded = b0.b_2.y(modifier, 0.0f, 8, 0.0f, 0.0f, 13)
    // Layout node that wraps the banner
    val measurePolicy = b0.v_2.d(r1.b_2.d, false)
    val compositeKeyHash = composer.T.hashCode()
    val localMap = composer.l()
    val materialized = r1.a_2.c(composer, padded)
    val constructor = s2.g_2.b
    composer.f0()
    if (composer.S) {
      composer.k(constructor)
    } else {
      composer.p0()
    }
    b1.u_2.J(composer, s2.g_2.f, measurePolicy)
    b1.u_2.J(composer, s2.g_2.e, localMap)
    b1.u_2.J(composer, s2.g_2.g, compositeKeyHash)
    b1.u_2.F(composer, s2.g_2.h)
    b1.u_2.J(composer, s2.g_2.d, materialized)
    var cached = composer.P()
    if (cached === empty) {
      cached = AlertModifierBlock(11)
      composer.m0(cached)
    }
    val messageModifier = a3.p_2.a(modifier, cached as (Any?) -> Unit)
    // Icon is built once and cached
    var icon = w0.a_2.f
    if (icon == null) {
      val builder = f2.e_2("Rounded.VoiceOverOff", 24.0f, 24.0f, 24.0f, 24.0f, 0L, 0, false, 96)
      val fillType = f2.i0_2.a
      val brush = y1.p0_2(y1.t_2.b)
      val path = t0.h_2.d(15.72f, 6.41f)
      path.f(-0.35f, 0.35f, -0.44f, 0.88f, -0.25f, 1.35f)
      path.f(0.3f, 0.75f, 0.32f, 1.58f, 0.05f, 2.34f)
      path.f(-0.16f, 0.46f, -0.06f, 0.98f, 0.29f, 1.32f)
      path.f(0.6f, 0.6f, 1.66f, 0.47f, 2.02f, -0.31f)
      path.f(0.64f, -1.39f, 0.6f, -2.99f, -0.12f, -4.41f)
      path.f(-0.4f, -0.75f, -1.41f, -0.88f, -1.99f, -0.29f)
      path.d()
      path.l(19.18f, 2.89f)
      path.f(-0.4f, 0.4f, -0.46f, 1.02f, -0.13f, 1.48f)
      path.f(1.93f, 2.68f, 1.95f, 6.25f, 0.09f, 9.07f)
      path.f(-0.31f, 0.46f, -0.23f, 1.08f, 0.16f, 1.47f)
      path.f(0.51f, 0.51f, 1.38f, 0.46f, 1.81f, -0.13f)
      path.f(2.57f, -3.51f, 2.52f, -8.2f, -0.17f, -11.77f)
      path.f(-0.43f, -0.56f, -1.26f, -0.62f, -1.76f, -0.12f)
      path.d()
      path.l(9.43f, 5.04f)
      path.k(3.53f, 3.53f)
      path.f(-0.2f, -1.86f, -1.67f, -3.33f, -3.53f, -3.53f)
      path.d()
      path.l(3.71f, 3.56f)
      path.f(-0.39f, 0.39f, -0.39f, 1.02f, 0.0f, 1.41f)
      path.k(1.91f, 1.91f)
      path.f(-0.56f, 0.89f, -0.79f, 2.01f, -0.47f, 3.2f)
      path.f(0.36f, 1.33f, 1.44f, 2.4f, 2.77f, 2.77f)
      path.f(1.19f, 0.33f, 2.31f, 0.09f, 3.2f, -0.47f)
      path.k(4.4f, 4.4f)
      path.e(13.74f, 15.6f, 10.78f, 15.0f, 9.0f, 15.0f)
      path.f(-2.67f, 0.0f, -8.0f, 1.34f, -8.0f, 4.0f)
      path.q(1.0f)
      path.f(0.0f, 0.55f, 0.45f, 1.0f, 1.0f, 1.0f)
      path.i(14.0f)
      path.f(0.55f, 0.0f, 1.0f, -0.45f, 1.0f, -1.0f)
      path.q(-1.0f)
      path.f(0.0f, -0.37f, -0.11f, -0.7f, -0.29f, -1.02f)
      path.k(2.31f, 2.31f)
      path.f(0.39f, 0.39f, 1.02f, 0.39f, 1.41f, 0.0f)
      path.f(0.39f, -0.39f, 0.39f, -1.02f, 0.0f, -1.41f)
      path.j(5.12f, 3.56f)
      path.f(-0.39f, -0.39f, -1.02f, -0.39f, -1.41f, 0.0f)
      path.d()
      f2.e_2.a(builder, path.a_3, brush, null, 1.0f, 0, 2, 14336)
      icon = builder.b()
      w0.a_2.f = icon
    }
    showStatusMessage("Manca la voce italiana", messageModifier, null, icon, 0L, size, false, null, 0, null, composer, 6, 2004)
    composer.p(true)
  }

  /**
   * Fallback for every kind outside 0 to 2. It follows the same steps as invoke1, with
   * AlertModifierBlock(12) and the Rounded.PhoneInTalk icon cached in w0.g_2.c.
   */
  private fun invoke3(scope: s.a0_2, composer: b1.n0_2, changed: Int): Unit {
    val empty = b1.n_2.a
    val modifier = r1.l_2.a
    val padded = b0.b_2.y(modifier, 0.0f, 8, 0.0f, 0.0f, 13)
    // Layout node that wraps the banner
    val measurePolicy = b0.v_2.d(r1.b_2.d, false)
    val compositeKeyHash = composer.T.hashCode()
    val localMap = composer.l()
    val materialized = r1.a_2.c(composer, padded)
    val constructor = s2.g_2.b
    composer.f0()
    if (composer.S) {
      composer.k(constructor)
    } else {
      composer.p0()
    }
    b1.u_2.J(composer, s2.g_2.f, measurePolicy)
    b1.u_2.J(composer, s2.g_2.e, localMap)
    b1.u_2.J(composer, s2.g_2.g, compositeKeyHash)
    b1.u_2.F(composer, s2.g_2.h)
    b1.u_2.J(composer, s2.g_2.d, materialized)
    var cached = composer.P()
    if (cached === empty) {
      cached = AlertModifierBlock(12)
      composer.m0(cached)
    }
    val messageModifier = a3.p_2.a(modifier, cached as (Any?) -> Unit)
    // Icon is built once and cached
    var icon = w0.g_2.c
    if (icon == null) {
      val builder = f2.e_2("Rounded.PhoneInTalk", 24.0f, 24.0f, 24.0f, 24.0f, 0L, 0, false, 96)
      val fillType = f2.i0_2.a
      val brush = y1.p0_2(y1.t_2.b)
      val path = t0.h_2.d(12.88f, 5.05f)
      path.f(3.18f, 0.4f, 5.67f, 2.89f, 6.07f, 6.07f)
      path.f(0.06f, 0.51f, 0.49f, 0.88f, 0.99f, 0.88f)
      path.f(0.04f, 0.0f, 0.08f, 0.0f, 0.12f, -0.01f)
      path.f(0.55f, -0.07f, 0.94f, -0.57f, 0.87f, -1.12f)
      path.f(-0.51f, -4.09f, -3.72f, -7.3f, -7.81f, -7.81f)
      path.f(-0.55f, -0.06f, -1.05f, 0.33f, -1.11f, 0.88f)
      path.f(-0.07f, 0.55f, 0.32f, 1.05f, 0.87f, 1.11f)
      path.d()
      path.l(13.26f, 7.16f)
      path.f(-0.53f, -0.14f, -1.08f, 0.18f, -1.22f, 0.72f)
      path.n(0.18f, 1.08f, 0.72f, 1.22f)
      path.f(1.05f, 0.27f, 1.87f, 1.09f, 2.15f, 2.15f)
      path.f(0.12f, 0.45f, 0.52f, 0.75f, 0.97f, 0.75f)
      path.f(0.08f, 0.0f, 0.17f, -0.01f, 0.25f, -0.03f)
      path.f(0.53f, -0.14f, 0.85f, -0.69f, 0.72f, -1.22f)
      path.f(-0.47f, -1.77f, -1.84f, -3.14f, -3.59f, -3.59f)
      path.d()
      path.l(19.23f, 15.26f)
      path.k(-2.54f, -0.29f)
      path.f(-0.61f, -0.07f, -1.21f, 0.14f, -1.64f, 0.57f)
      path.k(-1.84f, 1.84f)
      path.f(-2.83f, -1.44f, -5.15f, -3.75f, -6.59f, -6.59f)
      path.k(1.85f, -1.85f)
      path.f(0.43f, -0.43f, 0.64f, -1.03f, 0.57f, -1.64f)
      path.k(-0.29f, -2.52f)
      path.f(-0.12f, -1.01f, -0.97f, -1.77f, -1.99f, -1.77f)
      path.j(5.03f, 3.01f)
      path.f(-1.13f, 0.0f, -2.07f, 0.94f, -2.0f, 2.07f)
      path.f(0.53f, 8.54f, 7.36f, 15.36f, 15.89f, 15.89f)
      path.f(1.13f, 0.07f, 2.07f, -0.87f, 2.07f, -2.0f)
      path.q(-1.73f)
      path.f(0.01f, -1.01f, -0.75f, -1.86f, -1.76f, -1.98f)
      path.d()
      f2.e_2.a(builder, path.a_3, brush, null, 1.0f, 0, 2, 14336)
      icon = builder.b()
      w0.g_2.c = icon
    }
    showStatusMessage("Voce in pausa: chiamata", messageModifier, null, icon, 0L, size, false, null, 0, null, composer, 6, 2004)
    composer.p(true)
  }
}
