<#assign title = "选择处理人"><#include "selectActor.ftlh">
