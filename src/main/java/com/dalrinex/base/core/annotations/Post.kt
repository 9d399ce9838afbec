package com.dalrinex.base.core.annotations

// Marks a field sent in a request body.
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.FIELD)
annotation class Post
