<#assign title = "选择分发用户"><#include "taskdister.ftlh">
