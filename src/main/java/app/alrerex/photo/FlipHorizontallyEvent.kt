package app.alrerex.photo

/**
 * Only supplies the direction value; the flip behaviour itself comes from AbstractFlipEvent.
 */
class FlipHorizontallyEvent : AbstractFlipEvent() {

    // horizontal flip flag
    override fun getFlipDirection(): Int = 1
}
