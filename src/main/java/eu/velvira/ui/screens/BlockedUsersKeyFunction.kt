package eu.velvira.ui.screens
