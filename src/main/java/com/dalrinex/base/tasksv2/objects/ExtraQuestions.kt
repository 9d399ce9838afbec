/*
 * Extra question with its answers; Gson fills each Any field with whatever JSON type arrives.
 */
package com.dalrinex.base.tasksv2.objects

import com.google.gson.annotations.Expose

class ExtraQuestions {
    @Expose
    var name:String? = null

    /**
     * Gson reads JSON numbers into an Any as Double and objects as maps.
     */
    @Expose
    var response:Any? = null

    @Expose
    var boolResponse:Any? = null

    @Expose
    var dropdownResponse:Any? = null

    @Expose
    var dropdownOptions:ArrayList<ListItem> = ArrayList()

    @Expose
    var taskNoteExtraValueId:Int? = null

    @Expose
    var keywordExtraValueId:Int? = null

    @Expose
    var dataType:Int? = null

    @Expose
    var roleId:Any? = null

    /**
     * Fixes the JVM accessor names as getIsSelected and setIsSelected.
     */
    @Expose
    @get:JvmName("getIsSelected")
    @set:JvmName("setIsSelected")
    var isSelected:Boolean = false

    @Expose
    var checkboxesList:ArrayList<CheckboxesList> = ArrayList()
}
