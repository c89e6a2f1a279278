package `in`.alvedex.core.model

// MARK: - Payments

enum class PayMethod { Upi, Card, Netbanking }
