package eu.velvira.api
