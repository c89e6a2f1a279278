package `in`.alvedex.ui.theme

/**
 * Feature tile geometry.
 * 168×166; aspect = width / height; image = 88, image fraction = 88/168.
 */
public object FwTile {
    public const val width: Float          = 168f
    public const val height: Float         = 166f
    public const val aspect: Float         = width / height
    /**
     * 88 / 168 ≈ 0.524. This repeats the literal 88, so keep it equal to image.
     */
    public const val imageFraction: Float  = 88f / width
    public const val image: Float          = 88f
}
