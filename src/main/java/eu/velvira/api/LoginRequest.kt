package eu.velvira.api

data class LoginRequest(val email: String, val password: String)
