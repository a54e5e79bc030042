<#assign title = "发送分发任务"><#include "taskdister.ftlh">
