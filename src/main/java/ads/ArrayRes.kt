package ads

import com.free.speedfiy.R

/**
 * Background choices of the small native ad container (at least five entries).
 */
object ArrayRes {
    val fllAdBgArray = R.array.fllAdBgArray
}
