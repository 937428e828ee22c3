package eu.velvira.api

data class ForgotPasswordRequest(val email: String)
