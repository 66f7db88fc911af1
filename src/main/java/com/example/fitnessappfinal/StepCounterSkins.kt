/*
 * Draws a step-count progress gauge in a choice of themed looks, each a composable that takes a
 * progress fraction and some content to place in the centre. DefaultSkin paints a 270-degree arc
 * on a plain 250 dp canvas. Every other skin goes through VideoBackgroundSkin, which loops a raw
 * video behind a dimming layer and hosts that skin's own 250 dp drawing. Inside it, a skin sets up
 * colours and either infinite-transition values or a particle list fed by a LaunchedEffect
 * coroutine. Its Canvas then calls one of the DrawScope wrappers, which hands those values to a
 * drawer class, while the shared angle and stroke constants keep every gauge on the same arc
 * geometry.
 */
package com.example.fitnessappfinal

import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.imageResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.AspectRatioFrameLayout
import androidx.media3.ui.PlayerView
import com.example.fitnessappfinal.ui.theme.YellowPrimary
import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.sin

// Drawing constants shared by all skins
internal const val startAngle = -225f
/**
 * Angles follow Compose's convention, with zero at three o'clock and positive values turning
 * clockwise. The arc therefore starts at lower left (-225, the same as 135) and ends at lower
 * right (45), leaving a 90-degree gap at the bottom.
 */
internal const val totalAngle = 270f
/**
 * This is in pixels, not dp, so the ring's thickness changes with screen density. Strokes are
 * centred on the arc path, so 25 px of the stroke lies inside the radius, which the dot helpers
 * subtract.
 */
internal const val strokeWidth = 50f

// Draws 16 evenly spaced dots along the inner edge of the gauge arc
fun DrawScope.drawMilestoneDots(color: Color) {
    // The radius is half the shorter side, so on a non-square canvas the dots still follow the
    // circle that the arc is drawn on.
    val radius = size.minDimension / 2f
    val dotRadius = 6f
    // With a 700 px canvas this is 350 - 25 - 25 - 12 = 288 px from the centre. That keeps a full
    // stroke width plus one dot diameter between the dots and the outer edge.
    val dotDistance = radius - strokeWidth / 2 - strokeWidth / 2 - (dotRadius * 2)
    // Dividing by 15 rather than 16 spaces the 16 dots 18 degrees apart, so i = 0 lands on -225
    // and i = 15 lands on 45, one dot at each end of the arc.
    val angleStep = totalAngle / 15

    for (i in 0..15) {
        // For example, i = 5 gives -225 + 90 = -135 degrees, the top-left diagonal.
        val angleRad = Math.toRadians((startAngle + i * angleStep).toDouble()).toFloat()
        val dotCenter = Offset(
            center.x + dotDistance * cos(angleRad),
            center.y + dotDistance * sin(angleRad)
        )
        // Alpha is set to 0.7 whatever the alpha of the colour passed in.
        drawCircle(color.copy(alpha = 0.7f), radius = dotRadius, center = dotCenter)
    }
}

// The skins' draw calls, each handed to its drawer class; animated values are passed as State.
fun DrawScope.drawFireRing(progress: Float, fireColors: List<Color>, particles: List<FlameParticle>) = FireRingCanvasDrawer(progress, fireColors, particles)(this)
/**
 * Animated floats are wrapped in a new mutableFloatStateOf on each call, because the drawer takes
 * a State. That state holds only the value for this frame.
 */
fun DrawScope.drawHolographicHud(progress: Float, hudColor: Color, scanner: Float, flicker: Float) = HolographicHUDCanvasDrawer(progress, hudColor, mutableFloatStateOf(scanner), mutableFloatStateOf(flicker))(this)
fun DrawScope.drawGalaxyPortal(progress: Float, background: Color, progressColor: Color, glow: Float) = GalaxyPortalCanvasDrawer(progress, background, progressColor, mutableFloatStateOf(glow))(this)
fun DrawScope.drawEnchantedForest(progress: Float, dark: Color, light: Color, pin: ImageBitmap) = EnchantedForestCanvasDrawer(progress, dark, light, pin)(this)
fun DrawScope.drawYaldaNight(progress: Float, light: Color, dark: Color, red: Color, particles: List<FlameParticle>) = YaldaFlameDraw(progress, light, dark, red, particles)(this)
fun DrawScope.drawFrozenPath(progress: Float, dark: Color, ice: Color, particles: List<FlameParticle>) = FrozenPathCanvasDrawer(progress, dark, ice, particles)(this)
fun DrawScope.drawMidnightTerror(progress: Float, stone: Color, red: Color, eye: Float) = MidnightTerrorCanvasDrawer(progress, stone, red, mutableFloatStateOf(eye))(this)
fun DrawScope.drawCosmicHero(progress: Float, gray: Color, progressColor: Color, bat: ImageBitmap, scale: Float) = CosmicHeroCanvasDrawer(progress, gray, progressColor, bat, mutableFloatStateOf(scale))(this)
fun DrawScope.drawTrailBlaze(progress: Float, background: Color, progressColor: Color, flicker: Float) = TrailBlazeDraw(progress, background, progressColor, mutableFloatStateOf(flicker))(this)
fun DrawScope.drawRayOfLight(progress: Float, background: Color, primary: Color, light: Color, rotation: Float) = RayOfLightDraw(progress, background, primary, light, mutableFloatStateOf(rotation))(this)
fun DrawScope.drawGoldenWave(progress: Float, ring: Color, primary: Color, progressColor: Color, wave: Float) = GoldenWaveCanvasDrawer(progress, ring, primary, progressColor, mutableFloatStateOf(wave))(this)

// --- Public skin composables ---

@Composable
fun DefaultSkin(progress: Float, content: @Composable BoxScope.() -> Unit) {
    Box(Modifier.size(250.dp), contentAlignment = Alignment.Center) {
        Canvas(Modifier.fillMaxSize()) {
            // Progress 0.5 gives a 135-degree sweep and 1 fills the whole track. The value is used
            // exactly as given.
            val sweep = totalAngle * progress
            // The full-length faint track is painted first, so the brighter progress arc drawn
            // later sits on top of it.
            drawArc(
                brush = Brush.sweepGradient(listOf(YellowPrimary.copy(0.2f), YellowPrimary.copy(0.05f), YellowPrimary.copy(0.2f)), center = center),
                startAngle = startAngle, sweepAngle = totalAngle, useCenter = false,
                style = Stroke(width = strokeWidth, cap = StrokeCap.Round)
            )
            // In draw order the dots fall between the track and the progress arc. They sit inside
            // the stroke, so the arc does not cover them.
            drawMilestoneDots(YellowPrimary)
            // The sweep gradient starts at three o'clock, so the brightness ramp depends on angle,
            // not on how far the progress has filled.
            drawArc(
                brush = Brush.sweepGradient(listOf(YellowPrimary.copy(0.6f), YellowPrimary), center = center),
                startAngle = startAngle, sweepAngle = sweep, useCenter = false,
                style = Stroke(width = strokeWidth, cap = StrokeCap.Round)
            )
        }
        // content is declared after the Canvas, so it is stacked above the gauge and centred by
        // the Box.
        content()
    }
}

@Composable
private fun VideoBackgroundSkin(
    videoResId: Int,
    drawing: @Composable BoxScope.() -> Unit
) {
    val context = LocalContext.current
    // The player is built once, on first composition, with the resource id given at that time, and
    // is kept across recompositions.
    val player = remember {
        ExoPlayer.Builder(context).build().apply {
            // The android.resource URI combines the app's package name with the raw id, so the
            // video is read from the app's own resources.
            setMediaItem(MediaItem.fromUri("android.resource://${context.packageName}/$videoResId"))
            playWhenReady = true
            // REPEAT_MODE_ONE loops the single media item. playWhenReady makes it start as soon as
            // prepare() has finished buffering.
            repeatMode = Player.REPEAT_MODE_ONE
            prepare()
        }
    }
    // The player is released when the skin leaves composition. Without this, the player's
    // resources would stay held after the screen is gone.
    DisposableEffect(Unit) { onDispose { player.release() } }
    Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
        // The factory runs only when the view is first created, so the player is attached to the
        // PlayerView once.
        AndroidView(
            factory = {
                PlayerView(it).apply {
                    this.player = player
                    // Playback controls are hidden. ZOOM crops the video to fill the screen with
                    // no letterboxing.
                    useController = false
                    resizeMode = AspectRatioFrameLayout.RESIZE_MODE_ZOOM
                }
            },
            modifier = Modifier.fillMaxSize()
        )
        // A 30% black layer drawn over the video dims it, so the gauge stays readable on top.
        Canvas(
            modifier = Modifier.fillMaxSize(),
            onDraw = { drawRect(Color.Black.copy(alpha = 0.3f)) }
        )
        // The skin's drawing goes into a 250 dp box, so its fillMaxSize canvases match the size of
        // DefaultSkin.
        Box(Modifier.size(250.dp), contentAlignment = Alignment.Center) {
            drawing()
        }
    }
}

@Composable
fun FireRingSkin(progress: Float, content: @Composable BoxScope.() -> Unit) {
    VideoBackgroundSkin(R.raw.fire_ring_video) {
        // ارائه جوهره آتشین، گرم و جادویی
        val fireColors = listOf(Color(0xFFF7B733), Color(0xFFFC4A1A))
        // remember keeps the same 20 particle objects across recompositions, so the animating
        // coroutine and the Canvas work on one shared list. The particles start as zeroed,
        // transparent placeholders.
        val particles = remember { List(20) { FlameParticle(0f, 0f, 0f, 0f, 0f, Color.Transparent) } }
        // With the Unit key the animator starts once and is cancelled when the skin leaves
        // composition. It receives the colours from the first composition.
        LaunchedEffect(Unit) { animateFireRingParticles(particles, fireColors) }

        Canvas(Modifier.fillMaxSize()) {
            drawFireRing(progress, fireColors, particles)
        }

        content()
    }
}

@Composable
fun HolographicHUDSkin(progress: Float, content: @Composable BoxScope.() -> Unit) {
    VideoBackgroundSkin(R.raw.holographic_hud_video) {
        // ارائه جوهره فناوری، دقیق و مجازی
        val hudColor = Color(0xFF00E5FF)
        val infiniteTransition = rememberInfiniteTransition(label = "hud-scanner")
        // These delegated values are read inside the Canvas lambda, so each animation frame only
        // redraws and does not recompose. The scanner goes 0 to 360 every 3 s, and its jump back
        // to 0 is the same angle.
        val scannerAngle by infiniteTransition.animateFloat(
            initialValue = 0f, targetValue = 360f,
            animationSpec = infiniteRepeatable(tween(3000, easing = LinearEasing), RepeatMode.Restart), label = "scanner"
        )
        // Flicker ramps from 0 to 1 every 150 ms with the default easing, then snaps back to 0.
        val flickerAlpha by infiniteTransition.animateFloat(
            initialValue = 0f, targetValue = 1f,
            animationSpec = infiniteRepeatable(tween(150), RepeatMode.Restart), label = "flicker"
        )

        Canvas(Modifier.fillMaxSize()) {
            drawHolographicHud(progress, hudColor, scannerAngle, flickerAlpha)
        }

        content()
    }
}

@Composable
fun GalaxyPortalSkin(progress: Float, content: @Composable BoxScope.() -> Unit) {
    VideoBackgroundSkin(R.raw.galaxy_video) {
        // ارائه جوهره کیهانی و عمیق
        val portalColor = Color(0xFFBD5E73).copy(alpha=0.3f)
        val starColor = Color(0xFFE3636D)
        val infiniteTransition = rememberInfiniteTransition(label = "galaxy-glow")
        // Glow eases from 1 to 1.5 and back, so a full pulse takes 2 s.
        val starGlow by infiniteTransition.animateFloat(
            initialValue = 1f, targetValue = 1.5f,
            animationSpec = infiniteRepeatable(tween(1000, easing = FastOutSlowInEasing), RepeatMode.Reverse), label = "glow-pulse"
        )

        Canvas(Modifier.fillMaxSize()) {
            drawGalaxyPortal(progress, portalColor, starColor, starGlow)
        }

        content()
    }
}

@Composable
fun EnchantedForestSkin(progress: Float, content: @Composable BoxScope.() -> Unit) {
    VideoBackgroundSkin(R.raw.enchanted_forest_video) {
        // ارائه جوهره طبیعی و جادویی
        val natureColor = Color(0xFF68AD30)
        val miadColor = Color(0xFF1B5E20).copy(alpha=0.7f)
        val context = LocalContext.current
        // The pin bitmap is loaded from resources and passed to the forest drawer.
        val miadPinImage = ImageBitmap.imageResource(context.resources, R.drawable.ic_location_pin)

        Canvas(Modifier.fillMaxSize()) {
            // miadColor is passed as the dark argument and natureColor as the light one.
            drawEnchantedForest(progress, miadColor, natureColor, miadPinImage)
        }

        content()
    }
}

@Composable
fun YaldaNightSkin(progress: Float, content: @Composable BoxScope.() -> Unit) {
    VideoBackgroundSkin(R.raw.yalda_night_video) {
        // ارائه جوهره سنتی و روایی
        val pomegranateColor = Color(0xFFD32F2F)
        val watermelonColor = Color(0xFF8BC34A)
        val background = Color(0xFF388E3C).copy(alpha=0.7f)
        // Yalda Night uses the same 20-particle placeholder setup as the fire ring. Its animator
        // is given only the pomegranate colour.
        val particles = remember { List(20) { FlameParticle(0f, 0f, 0f, 0f, 0f, Color.Transparent) } }
        LaunchedEffect(Unit) { animateYaldaNightParticles(particles, pomegranateColor) }

        Canvas(Modifier.fillMaxSize()) {
            // watermelonColor is passed as light, the translucent green as dark, and pomegranate
            // as red, which is also the colour the particles were animated with.
            drawYaldaNight(progress, watermelonColor, background, pomegranateColor, particles)
        }

        content()
    }
}

@Composable
fun FrozenPathSkin(progress: Float, content: @Composable BoxScope.() -> Unit) {
    VideoBackgroundSkin(R.raw.frozen_path_video) {
        // ارائه جوهره سردی و زیبایی کریستالی
        val iceColor = Color(0xFFB3E5FC)
        val pathColor = Color(0xFF0277BD).copy(alpha=0.4f)
        // There are 25 particles here, and the animator is called without a colour.
        val particles = remember { List(25) { FlameParticle(0f, 0f, 0f, 0f, 0f, Color.Transparent) } }
        LaunchedEffect(Unit) { animateFrozenPathParticles(particles) }

        Canvas(Modifier.fillMaxSize()) {
            drawFrozenPath(progress, pathColor, iceColor, particles)
        }

        content()
    }
}

internal fun DrawScope.drawSnowflakeDots() {
    val radius = size.minDimension / 2f
    val dotRadius = 6f
    // Unlike the milestone dots, dotRadius is subtracted once. On a 700 px canvas this gives 350 -
    // 50 - 6 = 294 px from the centre.
    val dotDistance = radius - strokeWidth / 2 - strokeWidth / 2 - dotRadius
    val angleStep = totalAngle / 15

    for (i in 0..15) {
        val angle = startAngle + i * angleStep
        val angleRad = Math.toRadians(angle.toDouble()).toFloat()
        val currentDotCenter = Offset(
            center.x + dotDistance * cos(angleRad),
            center.y + dotDistance * sin(angleRad)
        )
        // رسم یک دانه برف ساده به‌جای نقطه
        val snowflakeSize = 10f
        // Six arms at 60-degree steps (0, 60, ... 300) each draw a 10 px line out from the centre,
        // forming a six-pointed flake. dotRadius only affects the distance from the centre.
        for (arm in 0..5) {
            val armAngle = (arm * 60f * (PI / 180)).toFloat()
            drawLine(
                Color.White.copy(alpha = 0.7f),
                start = currentDotCenter,
                end = Offset(currentDotCenter.x + snowflakeSize * cos(armAngle), currentDotCenter.y + snowflakeSize * sin(armAngle)),
                strokeWidth = 2f,
                cap = StrokeCap.Round
            )
        }
    }
}

@Composable
fun MidnightTerrorSkin(progress: Float, content: @Composable BoxScope.() -> Unit) {
    VideoBackgroundSkin(R.raw.midnight_terror_video) {
        val bloodRed = Color(0xFFB71C1C)
        val stoneGray = Color(0xFF424242).copy(alpha=0.6f)
        val infiniteTransition = rememberInfiniteTransition(label = "eye-pulse")
        // The eye value moves between 0.5 and 1, taking 1.5 s each way.
        val eyeOpen by infiniteTransition.animateFloat(
            initialValue = 0.5f, targetValue = 1f,
            animationSpec = infiniteRepeatable(tween(1500, easing = LinearEasing), RepeatMode.Reverse), label = "eye-pulse"
        )

        Canvas(Modifier.fillMaxSize()) {
            drawMidnightTerror(progress, stoneGray, bloodRed, eyeOpen)
        }

        content()
    }
}

@Composable
fun CosmicHeroSkin(progress: Float, content: @Composable BoxScope.() -> Unit) {
    VideoBackgroundSkin(R.raw.cosmic_hero_video) {
        val batGold = Color(0xFFF19D09)
        val graySteel = Color.Gray.copy(alpha=0.5f)
        val infiniteTransition = rememberInfiniteTransition(label = "bat-pulse")
        // The bat scale grows from 1 to 1.3 in 700 ms and shrinks back, using FastOutSlowIn
        // easing.
        val batScale by infiniteTransition.animateFloat(
            initialValue = 1f, targetValue = 1.3f,
            animationSpec = infiniteRepeatable(tween(700, easing = FastOutSlowInEasing), RepeatMode.Reverse), label = "bat-pulse"
        )
        val context = LocalContext.current
        val batImage = ImageBitmap.imageResource(context.resources, R.drawable.ic_bat_icon)

        Canvas(Modifier.fillMaxSize()) {
            // graySteel is passed as the track colour and batGold as the progress colour. The
            // scale is wrapped into a State by the wrapper.
            drawCosmicHero(progress, graySteel, batGold, batImage, batScale)
        }

        content()
    }
}

@Composable
fun TrailBlazeSkin(progress: Float, content: @Composable BoxScope.() -> Unit) {
    VideoBackgroundSkin(R.raw.trail_blaze_video) {
        val emberColor = Color(0xFFFF5E52).copy(alpha=0.6f)
        val lavaRed = Color(0xFFD01F1F)
        val infiniteTransition = rememberInfiniteTransition(label = "trail-flicker")
        // Flicker is a 100 ms sawtooth from 0 to 1, faster than the HUD's 150 ms.
        val flicker by infiniteTransition.animateFloat(
            initialValue = 0f, targetValue = 1f,
            animationSpec = infiniteRepeatable(tween(100), RepeatMode.Restart), label = "flicker"
        )
        Canvas(Modifier.fillMaxSize()) {
            drawTrailBlaze(progress, emberColor, lavaRed, flicker)
        }

        content()
    }
}

@Composable
fun RayOfLightSkin(progress: Float, content: @Composable BoxScope.() -> Unit) {
    VideoBackgroundSkin(R.raw.ray_of_light_video) {
        val lightPink = Color(0xFFFFB7FD)
        val glowPink = Color(0xFFE448E0)
        // The 20%-alpha pink is passed as the drawer's background colour.
        val glowFill = glowPink.copy(alpha=0.2f)

        val infiniteTransition = rememberInfiniteTransition(label = "ray-glow-rotation")
        val rotationAngle by infiniteTransition.animateFloat(
            initialValue = 0f,
            targetValue = 360f, // یک دور کامل
            animationSpec = infiniteRepeatable(
                animation = tween(8000, easing = LinearEasing), // ۸ ثانیه برای یک دور چرخش
                repeatMode = RepeatMode.Restart
            ), label = "rotation"
        )

        Canvas(Modifier.fillMaxSize()) {
            drawRayOfLight(progress, glowFill, glowPink, lightPink, rotationAngle)
        }

        content()
    }
}

@Composable
fun GoldenWaveSkin(progress: Float, content: @Composable BoxScope.() -> Unit) {
    VideoBackgroundSkin(R.raw.golden_wave_video) {
        val bronze = Color(0xFFBD8E3C)
        val darkBronze = Color(0xFF654A1C)
        val waveLight = Color(0xFFD7931D)

        val infiniteTransition = rememberInfiniteTransition(label = "wave-animation")
        // Phase runs from 0 to 2π over 3 s. The wrap from 2π back to 0 lands on the same angle.
        val phase by infiniteTransition.animateFloat(
            initialValue = 0f, targetValue = 2 * Math.PI.toFloat(),
            animationSpec = infiniteRepeatable(tween(3000, easing = LinearEasing), RepeatMode.Restart), label = "wave"
        )
        Canvas(Modifier.fillMaxSize()) {
            // darkBronze is passed as the ring colour, bronze as primary, and waveLight as the
            // progress colour.
            drawGoldenWave(progress, darkBronze, bronze, waveLight, phase)
        }

        content()
    }
}
