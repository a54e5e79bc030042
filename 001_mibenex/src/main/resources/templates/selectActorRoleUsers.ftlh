<#assign title = "按角色选择用户"><#include "selectActor.ftlh">
