package `in`.alvedex.ui.live

/** The GPS status pill: its label plus the kind it renders as. */
data class GpsPill(val label: String, val kind: GpsPillKind)
