<#assign title = "选择用户"><#include "selectActor.ftlh">
