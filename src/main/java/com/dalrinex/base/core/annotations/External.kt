package com.dalrinex.base.core.annotations

// Marks a field whose JSON name is part of a server contract.
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.FIELD, AnnotationTarget.CLASS)
annotation class External
