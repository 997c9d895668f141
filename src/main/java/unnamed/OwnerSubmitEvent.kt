package unnamed

/**
 * The owner entered on the coverage build's float ball, posted on the event bus; flag is 0 from
 * the ball.
 */
class OwnerSubmitEvent(val owner: String, val flag: Int)
